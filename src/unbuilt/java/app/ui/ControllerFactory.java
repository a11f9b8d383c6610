/*
 * Builds ToggleController instances. y creates a new ToggleView from the inflater's context and
 * pairs it with the ControllerConfig given at construction, so every controller it builds gets
 * that same config object.
 */
package app.ui;

import android.view.LayoutInflater;

import com.bumptech.glide.d_2;

import controller.BaseController;
import controls.ControllerConfig;
import widget.ToggleView;

public final class ControllerFactory extends d_2 {

    public final ControllerConfig config;

    public ControllerFactory(ControllerConfig config) {
        this.config = config;
    }

    @Override
    public final BaseController y(LayoutInflater inflater) {
        return new ToggleController(new ToggleView(inflater.getContext()), config);
    }
}
