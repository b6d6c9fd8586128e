/*
 * Holds one CategoryView for the category observers, which skip work while it is null.
 */
package app.payment.presenter;

import app.view.CategoryView;

public final class CategoryViewHolder {
    public CategoryView view;

    public CategoryViewHolder(CategoryView categoryView) {
        super();
        this.view = categoryView;
    }
}
