package app.base;

/**
 * Base of the MVP views: every presenter shows and hides a loading state around its request.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
