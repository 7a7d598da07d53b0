/*
 * Carries one close request. Target, transition spec and animate are fixed at construction, while
 * transition, record, itemClass and view start null and are set later.
 */
package unnamed;

import android.view.View;

/**
 * A request to close the screen that target names.
 */
public class OperationRequest {
    public final InputTarget target;
    public final TransitionSpec transitionSpec;
    public final boolean animate;
    public ScreenTransition transition;
    public ScreenLifecycle record;
    public Class<? extends Item> itemClass;
    public View view;

    /**
     * The spec arrives as a RequestTransitionSpec but is kept as the wider TransitionSpec.
     */
    public OperationRequest(InputTarget target, RequestTransitionSpec transitionSpec, boolean animate) {
        this.target = target;
        this.transitionSpec = transitionSpec;
        this.animate = animate;
    }
}
