/*
 * Builds one page of the home grid from its arguments: the module ids, the button style and the
 * buttons per page. Rows come from the config and columns are derived from them. Each cell is
 * bound to a module's title, colours and click target, or is left invisible. Badge views are kept
 * by module id, so updateBadge can refresh one button's count from Settings while the view lives.
 */
package com.zalsano.eftelingevents.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.utils.ActivityUnits;
import com.zalsano.eftelingevents.utils.LFUtils;

/**
 * One page of home buttons, in the rows the config gives. Each button shows its module's title,
 * colours and badge, and opens the module.
 */
public class MainButtonsFragment extends BaseFragment {

    public interface OpenNavigationDrawerInterface {
        void open();
    }

    /**
     * Rebuilt on each onCreateView, so it refers only to the current view's badges.
     */
    private final SparseArray<TextView> badges = new SparseArray<>();

    public static MainButtonsFragment newInstance(int[] ids, int buttonType, int countOnPage) {
        MainButtonsFragment f = new MainButtonsFragment();
        Bundle args = new Bundle();
        args.putIntArray("ids", ids);
        args.putInt("buttonType", buttonType);
        args.putInt("countOnPage", countOnPage);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] ids = getArguments().getIntArray("ids");
        // Button style 0 sets no margin; any other style sets a quarter of the base margin on each
        // side.
        int margin = getArguments().getInt("buttonType") == 0 ? 0 : (int) getResources().getDimension(R.dimen.base_margin_quarter);
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        badges.clear();
        SQLiteDataHelper dbHelper = getHelperInternal();
        try {
            // At least one row, so the column count below has a divisor.
            int rows = Math.max(1, LFUtils.getHomeCountOfButtonsRow(dbHelper));
            // Columns round up: 6 buttons over 2 rows give 3 columns, and 7 over 2 give 4, making
            // an 8-cell grid.
            int columns = (getArguments().getInt("countOnPage") + rows - 1) / rows;
            LinearLayout row = null;
            for (int i = 0; i < rows * columns; i++) {
                if (i % columns == 0) {
                    row = new LinearLayout(getActivity());
                    // Height 0 with weight 1 makes all rows share the page height equally.
                    page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                }
                View button = inflater.inflate(R.layout.main_button, row, false);
                ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).setMargins(margin, margin, margin, margin);
                row.addView(button);
                // Cells past the last id stay INVISIBLE and keep their space, so a short last page
                // lines up with full ones.
                if (i < ids.length) {
                    bind(button, ids[i], dbHelper);
                } else {
                    button.setVisibility(View.INVISIBLE);
                }
            }
        } finally {
            // The helper is given back before the badges are set, as those read only Settings.
            releaseHelperInternal();
        }
        for (int id : ids) {
            updateBadge(id);
        }
        return page;
    }

    private void bind(View button, final int id, SQLiteDataHelper dbHelper) {
        final String title = LFUtils.getTitle(id, dbHelper);
        TextView titleView = (TextView) button.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextColor(LFUtils.getFontColor(dbHelper, String.valueOf(id)));
        // The background comes from the module's LooknFeel colour of type 1, looked up with the
        // module id as owner.
        button.setBackgroundDrawable(LFUtils.getMaskedSelector(dbHelper.getPreparedQueries().getLooknFeelColor(String.valueOf(id), 1)));
        badges.put(id, (TextView) button.findViewById(R.id.badge));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module id and title captured at bind time decide which screen opens.
                ActivityUnits.goToModuleByActionType(id, getActivity(), title, null);
            }
        });
    }

    /**
     * Shows the module's count on its button. Returns false when this page has no button of the
     * module, or has no view yet.
     */
    public boolean updateBadge(int moduleId) {
        TextView badge = badges.get(moduleId);
        if (badge == null) {
            return false;
        }
        // Needs Settings.get(Context) to have run first, as the launcher and BaseActivity do.
        int count = Settings.get().getBadgeCount(moduleId);
        badge.setText(String.valueOf(count));
        // A count of 0 hides the badge without keeping its space.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return true;
    }
}
