package app.view;

import app.base.BaseView;

/**
 * View of the catalogue page. The observers reach the rest through CategoryActivity itself.
 */
public interface CategoryView extends BaseView {
}
