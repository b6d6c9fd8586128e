package app.view;

import app.base.BaseView;

/**
 * View of the home page. The presenter reaches the rest through MainActivity itself.
 */
public interface MainView extends BaseView {
}
