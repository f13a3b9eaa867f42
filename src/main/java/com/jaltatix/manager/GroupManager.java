/*
 * Builds the group page in code and fills it from PocService's static ShowType, FilterGroupList
 * and FilterUserList, which are read again on every adapter call. getView builds the views once
 * and then refreshes them through updateGroupList. Typing in the filter field sends the text to
 * the service's group or user filter and then refreshes the list through the service's handler. A
 * click enters or shows a group, or selects a user; a long press toggles monitoring or a user's
 * check mark. The marked row positions are kept here and drawn by the adapter.
 */
package com.jaltatix.manager;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.util.Log;

/**
 * The group page: the filtered group list of the service with the active group marked, or the
 * user list of the shown group when the service's ShowType is not ShowGroup.
 */
public class GroupManager {
    private static final String TAG = GroupManager.class.getSimpleName();
    /**
     * Background for marked rows, passed to setBackgroundColor as an ARGB value.
     */
    private static final int SelectedColor = 0x332196F3;

    private MainView mainView;
    private LinearLayout View_Group;
    private TextView TextView_title;
    private EditText EditText_filter;
    private ListView ListView_group;
    private GroupListAdapter groupListAdapter;
    /**
     * True only while updateGroupList writes the service's filter into the field, so
     * afterTextChanged does not send that text back to the service as an edit.
     */
    private boolean isSettingFilterText = false;
    /**
     * Row positions in the filtered list that is on screen, -1 for none; they are not moved when
     * the list is filtered again.
     */
    private int groupSelectedPosition = -1;
    private int userSelectedPosition = -1;

    public GroupManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        // The views are built on the first call only, but every call refreshes title, filter and
        // rows.
        if (View_Group == null) {
            initView();
        }
        updateGroupList();
        return View_Group;
    }

    private void initView() {
        View_Group = new LinearLayout(mainView);
        View_Group.setOrientation(LinearLayout.VERTICAL);

        // 8 dp in pixels: at a density of 2.0 the padding is 16 px.
        int padding = (int) (8 * mainView.getResources().getDisplayMetrics().density);
        TextView_title = new TextView(mainView);
        TextView_title.setPadding(padding, padding, padding, padding);
        TextView_title.setTextSize(18);
        TextView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From a user list the title leads back to the group list.
                if (PocService.ShowType != PocService.ShowGroup && mainView.getService() != null) {
                    mainView.getService().changeShowType(PocService.ShowGroup);
                }
            }
        });
        View_Group.addView(TextView_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText_filter = new EditText(mainView);
        EditText_filter.setSingleLine(true);
        EditText_filter.setHint(R.string.GroupManagerFilterHint);
        EditText_filter.addTextChangedListener(new FilterTextWatcher());
        View_Group.addView(EditText_filter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView_group = new ListView(mainView);
        groupListAdapter = new GroupListAdapter();
        ListView_group.setAdapter(groupListAdapter);
        ListView_group.setOnItemClickListener(new GroupListItemClickListener());
        ListView_group.setOnItemLongClickListener(new GroupListItemLongClickListener());
        // A height of 0 with weight 1 gives the list all the height left under the title and the
        // filter field.
        View_Group.addView(ListView_group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setFilterViewVisibility();
    }

    /**
     * Refreshes title, filter text and list from the service's current lists.
     */
    public void updateGroupList() {
        // Before getView has built the page there are no views to update.
        if (View_Group == null) {
            return;
        }
        PocService service = mainView.getService();
        // The title is "group list" on the group page. Inside a group it is the active group's
        // name, except in ShowBuddy mode without a temporary group. Every other case gets the
        // buddy-list title.
        if (PocService.ShowType == PocService.ShowGroup) {
            TextView_title.setText(mainView.getString(R.string.GroupManagerGroupList));
        } else if (service != null && service.isInGroup() && !(PocService.ShowType == PocService.ShowBuddy && !service.HasTmpGroup())) {
            TextView_title.setText(mainView.getString(R.string.group) + ":" + service.GetActiveGroupName());
        } else {
            TextView_title.setText(mainView.getString(R.string.buddyList));
        }

        if (service != null) {
            String filter = PocService.ShowType == PocService.ShowGroup ? service.getGroupFilter() : service.getUserFilter();
            // Comparing with the trimmed field text leaves the field untouched while the two
            // differ only by surrounding spaces, so it is not reset under the user's typing.
            if (!filter.equals(EditText_filter.getText().toString().trim())) {
                isSettingFilterText = true;
                EditText_filter.setText(filter);
                isSettingFilterText = false;
            }
        }
        groupListAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the group at this position of the filtered group list as the browsed one and scrolls
     * to it. A position of -1 clears the mark.
     */
    public void setGroupListSelection(int position) {
        Log.i(TAG, "setGroupListSelection:" + position);
        // The position is stored even before the page exists, so the adapter marks it once the
        // page is built.
        groupSelectedPosition = position;
        if (ListView_group == null) {
            return;
        }
        groupListAdapter.notifyDataSetChanged();
        // setSelection scrolls only to a valid row; -1 or a stale position only changes the mark.
        if (position >= 0 && position < groupListAdapter.getCount()) {
            ListView_group.setSelection(position);
        }
    }

    public void resetUserSelectedPosition() {
        Log.i(TAG, "resetUserSelectedPosition");
        userSelectedPosition = -1;
        if (ListView_group != null) {
            groupListAdapter.notifyDataSetChanged();
            // On a user list the view also scrolls back to the first row.
            if (PocService.ShowType != PocService.ShowGroup) {
                ListView_group.setSelection(0);
            }
        }
    }

    /**
     * The filter is offered only when there is something to filter: more than one group in the
     * group list, or more than one user outside a temporary group. It stays visible while a
     * filter is set, so the filter can be cleared.
     */
    public void setFilterViewVisibility() {
        if (EditText_filter == null) {
            return;
        }
        PocService service = mainView.getService();
        boolean visible = false;
        if (service != null && service.GetCurrentState() == 2) {
            if (PocService.ShowType == PocService.ShowGroup) {
                // The field shows only when online, which is state 2 here. For example, a
                // GroupCount of 2 hides it unless a group filter is set.
                visible = service.GroupCount() > 2 || service.getGroupFilter().length() > 0;
            } else if (!service.HasTmpGroup()) {
                visible = PocService.UserList.size() > 1 || service.getUserFilter().length() > 0;
            }
        }
        // GONE also frees the field's height for the list.
        EditText_filter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isShowGroup() {
        return PocService.ShowType == PocService.ShowGroup;
    }

    class FilterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            PocService service = mainView.getService();
            // This ignores text written by updateGroupList, and edits made while there is no
            // service.
            if (isSettingFilterText || service == null) {
                return;
            }
            // The same field filters groups or users, depending on the page being shown.
            if (isShowGroup()) {
                service.setGroupFilter(s.toString());
            } else {
                service.setUserFilter(s.toString());
            }
            // The filter is applied on the service's handler; the list is refreshed after it.
            service.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    groupListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    class GroupListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PocService service = mainView.getService();
            if (service == null) {
                return;
            }
            // getItem gives null for a position past the end of the list. Neither branch then
            // runs, and only the refresh happens.
            Object item = groupListAdapter.getItem(position);
            if (item instanceof Group) {
                Group group = (Group) item;
                Log.i(TAG, "onItemClick:group:" + group.getGroupId());
                // Marks the row before asking the service, so the click shows even if entering the
                // group changes nothing.
                groupSelectedPosition = position;
                // GroupCount is checked first so GetGroupId(0) is only asked for when an entry
                // exists.
                if (service.GroupCount() > 0 && group.getGroupId() == service.GetGroupId(0)) {
                    // Index 0 is the all-users list, which is shown rather than entered.
                    service.changeShowType(PocService.ShowBuddy);
                } else if (group.getGroupId() == service.GetActiveGroupId()) {
                    service.changeShowType(PocService.ShowUser);
                } else {
                    service.EnterGroup(group.getGroupId(), true);
                }
            } else if (item instanceof User) {
                User user = (User) item;
                Log.i(TAG, "onItemClick:user:" + user.getId());
                userSelectedPosition = position;
                // The service keeps the selected user id as well, and the adapter marks that user
                // even after the list changes.
                service.setSelectedUserId(user.getId());
            }
            groupListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A long press on a group starts or stops monitoring it; on a user it checks or unchecks the
     * user for a call, pull, put-out or forced exit.
     */
    class GroupListItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            PocService service = mainView.getService();
            if (service == null) {
                return false;
            }
            Object item = groupListAdapter.getItem(position);
            if (item instanceof Group) {
                long groupId = ((Group) item).getGroupId();
                int groupIdx = service.getGroupIdx(groupId);
                // The all-users list and temporary groups are not monitored.
                if (groupIdx <= 0 || service.GroupIsTmpGroup(groupIdx) == 1) {
                    // Returning false reports the press as not consumed.
                    return false;
                }
                Log.i(TAG, "onItemLongClick:group:" + groupId);
                if (service.hasMonitorGroup(groupIdx)) {
                    service.RemoveMonitorGroup(groupId);
                } else {
                    service.AddMonitorGroup(groupId);
                }
            } else if (item instanceof User) {
                Long userId = ((User) item).getId();
                Log.i(TAG, "onItemLongClick:user:" + userId);
                // remove reports whether the id was checked. The id is added only when it was
                // absent, so each long press flips the check.
                if (!service.getCheckedUserIds().remove(userId)) {
                    service.getCheckedUserIds().add(userId);
                }
            } else {
                return false;
            }
            groupListAdapter.notifyDataSetChanged();
            // True tells the list the long press was consumed.
            return true;
        }
    }

    class GroupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The counts come from the service's static lists at call time. The lists are only
            // redrawn after notifyDataSetChanged.
            return isShowGroup() ? PocService.FilterGroupList.size() : PocService.FilterUserList.size();
        }

        @Override
        public Object getItem(int position) {
            if (isShowGroup()) {
                // The bounds check returns null if a list shrank before the view was refreshed.
                // getView then draws an empty row.
                return position < PocService.FilterGroupList.size() ? PocService.FilterGroupList.get(position) : null;
            }
            return position < PocService.FilterUserList.size() ? PocService.FilterUserList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Recycled rows keep their padding and size, so only new rows set them. Text, colour
            // and background are set on every call because a recycled row still holds its old
            // values.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(mainView);
                int padding = (int) (12 * mainView.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(16);
            }
            PocService service = mainView.getService();
            Object item = getItem(position);
            boolean selected = false;
            int textColor = Color.BLACK;
            String text = "";
            if (item instanceof Group) {
                Group group = (Group) item;
                text = group.getGroupName();
                // The active group gets a leading arrow, a "current group" suffix and blue text. A
                // monitored group also gets a suffix, so both can appear together.
                if (service != null && group.getGroupId() == service.GetActiveGroupId()) {
                    text = "\u25B6 " + text + " (" + mainView.getString(R.string.currentGroup) + ")";
                    textColor = mainView.getResources().getColor(R.color.text_blue);
                }
                if (service != null && service.hasMonitorGroup(group.getGroupId())) {
                    text += " [" + mainView.getString(R.string.monitorGroup) + "]";
                }
                // Groups are marked only by the stored position.
                selected = position == groupSelectedPosition;
            } else if (item instanceof User) {
                User user = (User) item;
                text = user.getName();
                // Status 1 offline, 2 online in another group, 3 in this group.
                if (user.getStatus() == 1) {
                    text += " (" + mainView.getString(R.string.offline) + ")";
                    textColor = Color.GRAY;
                } else if (user.getStatus() == 3) {
                    textColor = mainView.getResources().getColor(R.color.text_blue);
                }
                if (service != null && service.getCheckedUserIds().contains(user.getId())) {
                    text = "\u2713 " + text;
                }
                // A user row is marked by its clicked position or by the service's selected user
                // id, whichever matches.
                selected = position == userSelectedPosition
                        || (service != null && user.getId() == service.getSelectedUserId());
            }
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setBackgroundColor(selected ? SelectedColor : Color.TRANSPARENT);
            return textView;
        }
    }
}
