/*
 * Stand-in for the old support library's RecyclerView (android.support.v7, not served with the
 * AndroidX libraries): com.melnykov:floatingactionbutton (the entity lists' filter button) names it in
 * attachToRecyclerView, and the JVM needs these types to verify that class. The app never calls
 * attachToRecyclerView (its lists are AndroidX RecyclerViews).
 */
package android.support.v7.widget;

public class RecyclerView {

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
    }
}
