/*
 * Static methods that take a TKCollectionView delegate and keep no state. As written,
 * getColumnCount returns 0 and createCell and createFooter return null, whatever their arguments.
 */
package app.collection;

import com.gardevex.oampt.components.core.CollectionView.TKCollectionView;

public final class CollectionUtils {

    public static int getColumnCount(TKCollectionView.Delegate collectionDelegate) {
        return 0;
    }

    public static android.view.View createCell(TKCollectionView.Delegate collectionDelegate,
                                        TKCollectionView collectionView, int position) {
        return null;
    }

    public static android.view.View createFooter(TKCollectionView.Delegate collectionDelegate) {
        return null;
    }
}
