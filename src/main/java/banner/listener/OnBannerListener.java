/*
 * Click callback that receives the clicked item and its real index in the adapter's data.
 */
package banner.listener;

public interface OnBannerListener<T> {

    void onBannerClick(T data, int position);

}
