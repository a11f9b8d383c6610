package view;

import ui.LayoutComponent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base class for ConstraintLayouts.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutComponent {
    public static final int DEFAULT_STATE = 0;

    /**
     * Subclasses pass no context or attribute set to ConstraintLayout.
     */
    protected BaseConstraintLayout() {
        super(null, null);
    }
}
