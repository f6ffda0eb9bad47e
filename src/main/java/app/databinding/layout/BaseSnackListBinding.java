package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSnackListBinding extends ViewDataBinding {
    public final CardView noVideoFound;
    public final RecyclerView recyclerView;
    public final LinearLayout rootLayout;
    /**
     * saveImage is stored as noVideoFound and snackRv as recyclerView. When matching a field to a
     * layout id, use the parameter name, not the field name.
     */
    public BaseSnackListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout, CardView saveImage, RecyclerView snackRv, ImageView testView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.noVideoFound = saveImage;
        this.recyclerView = snackRv;
    }
}
