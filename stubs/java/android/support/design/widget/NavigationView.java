// Stand-in for the design library's NavigationView: as in the library, its child is a RecyclerView whose first
// row holds the header views (app:headerLayout) and whose other rows are the visible items of its menu
// (app:menu); tapping an item tells the listener, and the checked item is marked.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Menu mMenu;
    private final LinearLayout mHeader;
    private final RecyclerView mList;
    private final ColorStateList mTextColor;
    private ColorStateList mIconTint;
    private int mCheckedId;
    private OnNavigationItemSelectedListener mListener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenu = new MenuBuilder(context);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.colorPrimary});
        mTextColor = new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{a.getColor(1, 0), a.getColor(0, 0)});
        a.recycle();
        mList = new RecyclerView(context);
        mList.setLayoutManager(new LinearLayoutManager(context));
        mList.setAdapter(new MenuAdapter());
        addView(mList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (attrs != null) {
            int header = attrs.getAttributeResourceValue(APP_NS, "headerLayout", 0);
            if (header != 0) LayoutInflater.from(context).inflate(header, mHeader);
            int menu = attrs.getAttributeResourceValue(APP_NS, "menu", 0);
            if (menu != 0) new MenuInflater(context).inflate(menu, mMenu);
        }
    }

    public Menu getMenu() {
        return mMenu;
    }

    public View getHeaderView(int index) {
        return mHeader.getChildAt(index);
    }

    public void setItemIconTintList(ColorStateList tint) {
        mIconTint = tint;
        mList.getAdapter().notifyDataSetChanged();
    }

    public void setCheckedItem(int id) {
        // Only the id is stored, for the rows' activated state. The library's setCheckedItem also
        // marks the MenuItem checked, so getMenu().findItem(id).isChecked() stays false in this
        // stub.
        mCheckedId = id;
        mList.getAdapter().notifyDataSetChanged();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    /** The visible items, each item with a submenu followed by the visible items of its submenu. */
    private static List<MenuItem> visibleItems(Menu menu, List<MenuItem> items) {
        // Rows get no divider between groups, and an item with a submenu is an ordinary row. The
        // library adds dividers between groups and shows such an item as a subheader.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                if (item.hasSubMenu()) visibleItems(item.getSubMenu(), items);
            }
        }
        return items;
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return visibleItems(mMenu, new ArrayList<>()).size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mHeader;
            if (viewType != 0) {
                float density = getResources().getDisplayMetrics().density;
                TextView row = new TextView(getContext());
                row.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
                row.setTextColor(mTextColor);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinHeight(Math.round(48 * density));
                row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
                row.setCompoundDrawablePadding(Math.round(32 * density));
                view = row;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) return;
            final MenuItem item = visibleItems(mMenu, new ArrayList<>()).get(position - 1);
            TextView row = (TextView) holder.itemView;
            row.setText(item.getTitle());
            Drawable icon = item.getIcon();
            if (icon != null) {
                int size = Math.round(24 * getResources().getDisplayMetrics().density);
                icon = icon.mutate();
                icon.setTintList(mIconTint);
                icon.setBounds(0, 0, size, size);
            }
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setActivated(item.getItemId() == mCheckedId);
            // An item with a submenu is the title of its items, not an item to tap.
            row.setOnClickListener(item.hasSubMenu() ? null : v -> {
                // Calls the listener directly. The library instead performs the menu item's
                // action, which runs the item's own OnMenuItemClickListener first.
                if (mListener != null && mListener.onNavigationItemSelected(item) && item.isCheckable()) {
                    setCheckedItem(item.getItemId());
                }
            });
        }
    }
}
