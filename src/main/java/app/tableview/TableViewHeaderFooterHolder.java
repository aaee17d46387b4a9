/*
 * RecyclerView holder for table and section headers and footers whose root is a full-width,
 * content-height TKView; nothing in this class sets index or type.
 */
package app.tableview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.oampt.components.core.View.TKView;

public class TableViewHeaderFooterHolder extends RecyclerView.ViewHolder {
    /**
     * -1 until the owner assigns a position.
     */
    public int index = -1;
    /**
     * Null until assigned; the enum lists the four header and footer kinds.
     */
    public HeaderFooterType type;
    public TKView view;

    public TableViewHeaderFooterHolder(Context context) {
        // The static factory builds a TKView before super runs, so the cast below holds.
        super(createRootView(context));
        this.view = (TKView) this.itemView;
    }

    private static ViewGroup createRootView(Context context) {
        TKView view = new TKView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    public enum HeaderFooterType {
        TableHeader, TableFooter, SectionHeader, SectionFooter;

        HeaderFooterType() {
        }
    }
}
