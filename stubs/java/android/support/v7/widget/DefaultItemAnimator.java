// Stand-in for the support library's DefaultItemAnimator (com.android.support:recyclerview-v7), not served here: the stand-in list does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
