package com.vector.update_app.component;

/**
 * Stand-in for the update component that ComponentHolder keeps (not part of the update_app
 * library): a marker type, nothing in the app calls members on it.
 */
public interface UpdateComponent {
}
