/*
 * Adapts a ToggleView to BaseController. The constructor lays the view out horizontally and stores
 * the config on the view's controller component, and bind writes a boolean state into the
 * component's checked field.
 */
package app.ui;

import android.widget.LinearLayout;

import controller.BaseController;
import controller.ControllerComponent;
import controls.ControllerConfig;
import widget.ToggleComponent;
import widget.ToggleView;

public final class ToggleController extends BaseController {
    public final ToggleView view;

    public ToggleController(ToggleView view, ControllerConfig config) {
        super(view);
        this.view = view;
        view.setOrientation(LinearLayout.HORIZONTAL);
        ((ControllerComponent) view.getControllerComponent()).config = config;
    }

    @Override
    public final void bind(final Object toggleState) {
        // The argument must be a Boolean. Unboxing null throws a NullPointerException, and any
        // other type throws a ClassCastException, both before the component is touched.
        final boolean state = (boolean) toggleState;
        ((ToggleComponent) ToggleComponent.class.cast(
            view.getControllerComponent()
        )).checked = state;
    }
}
