package unnamed;

import android.view.View;

/**
 * A view together with whether it already carries layout params (a view inflated against its
 * parent does); a view without them gets the params of the group it is added to.
 */
public final class ViewWrapper {
    private final View view;
    private final boolean hasLayoutParams;

    public ViewWrapper(View view) {
        this(view, false);
    }

    public ViewWrapper(View view, boolean hasLayoutParams) {
        this.view = view;
        this.hasLayoutParams = hasLayoutParams;
    }

    public View getView() {
        return this.view;
    }

    public boolean hasLayoutParams() {
        return this.hasLayoutParams;
    }
}
