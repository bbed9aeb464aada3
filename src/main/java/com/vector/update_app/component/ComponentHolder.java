package com.vector.update_app.component;

/**
 * Holds the single {@link UpdateComponent} instance; only the first value set is kept.
 */
public class ComponentHolder {

    private static UpdateComponent component;

    public static UpdateComponent getComponent() {
        return component;
    }

    /**
     * Only the first non-null value is kept; later calls are ignored, and getComponent returns
     * null until one is set.
     */
    public static void setComponent(UpdateComponent pComponent) {
        if (component == null) {
            synchronized (ComponentHolder.class) {
                if (component == null)
                    component = pComponent;
            }
        }
    }

}
