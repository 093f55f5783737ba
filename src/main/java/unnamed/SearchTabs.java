/*
 * Describes the tabs of a search screen, whose set depends on two flags: a workspace-tab switch
 * and an organization-chart switch. getTabCount and getTabTitle read both flags on each call and
 * give one of four layouts of three to five tabs, each starting with employee and contact.
 * initTabTypes writes the static TYPE_ fields so that each holds its tab's position in the same
 * layout, or -1 when that tab is hidden. setSearchHint compares a position against those fields to
 * pick the hint text, so initTabTypes has to run before it for hints to match the tabs shown.
 */
package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;
import com.lansabex.squaremessenger.R;

public class SearchTabs {
    /**
     * Position of each tab kind, rewritten by initTabTypes; the initial values (employee 0,
     * chatroom 1, workspace 2, contact 3, department 4) match none of its four layouts.
     */
    public static int TYPE_EMPLOYEE;
    public static int TYPE_CHATROOM = 1;
    public static int TYPE_WORKSPACE = 2;
    public static int TYPE_CONTACT = 3;
    public static int TYPE_DEPARTMENT = 4;

    public static int getTabCount() {

        // Two fixed tabs plus one per enabled flag: both flags on gives 5, both off gives 3, and
        // exactly one on gives 4.
        if(MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()) {
            return 5;
        } else if(!MigratoryUtils.shouldShowWorkspaceTab() && !RemoteConfigFlags.isOrganizationChartEnabled()) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Positions follow the same order that initTabTypes assigns; for example, with only the
     * organization chart on, position 2 is the org tab and position 3 is the chat tab.
     */
    public static CharSequence getTabTitle(Context context, int position) {
        if(MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_org);
                case 3:
                    return context.getString(R.string.tab_chat);
                case 4:
                    return context.getString(R.string.tab_channel);
            }
        } else if(MigratoryUtils.shouldShowWorkspaceTab()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_chat);
                case 3:
                    return context.getString(R.string.tab_channel);
            }
        } else if(RemoteConfigFlags.isOrganizationChartEnabled()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_org);
                case 3:
                    return context.getString(R.string.tab_chat);}
        } else {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_chat);
            }
        }
        // Reached for a negative position or one past the last tab of the current layout, which
        // gives an empty title.
        return "";
    }

    /**
     * 검색창 hint 설정
     */
    public static void setSearchHint(SearchBoxClearableEditText searchBox, int searchType) {
        // Employee search asks for an email in secure-grade mode and otherwise uses the same hint
        // as contact search.
        if (searchType == TYPE_EMPLOYEE) {
            searchBox.setHint(CommonUtils.isSecureGrade() ? R.string.search_by_contact_by_email : R.string.search_by_contact);
        } else if (searchType == TYPE_CONTACT) {
           searchBox.setHint(R.string.search_by_contact);
        } else if (searchType == TYPE_DEPARTMENT) {
            searchBox.setHint(R.string.search_by_department);
        } else if (searchType == TYPE_CHATROOM) {
            searchBox.setHint(R.string.search_by_chatroom);
        } else if (searchType == TYPE_WORKSPACE) {
            searchBox.setHint(R.string.search_by_workspace);
        } else {
            searchBox.setHint("");
        }
    }


    /**
     * 탭에 따라 TYPE 초기화
     */
    public static void initTabTypes() {
        if(MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()) {
            TYPE_EMPLOYEE = 0;
            TYPE_CONTACT = 1;
            TYPE_DEPARTMENT = 2;
            TYPE_CHATROOM = 3;
            TYPE_WORKSPACE = 4;
        } else if(MigratoryUtils.shouldShowWorkspaceTab()) {
            TYPE_EMPLOYEE = 0;
            TYPE_CONTACT = 1;
            TYPE_CHATROOM = 2;
            TYPE_WORKSPACE = 3;
            TYPE_DEPARTMENT = -1;
        } else if(RemoteConfigFlags.isOrganizationChartEnabled()) {
            TYPE_EMPLOYEE = 0;
            TYPE_CONTACT = 1;
            TYPE_DEPARTMENT = 2;
            TYPE_CHATROOM = 3;
            TYPE_WORKSPACE = -1;
        } else {
            TYPE_EMPLOYEE = 0;
            TYPE_CONTACT = 1;
            TYPE_CHATROOM = 2;
            TYPE_DEPARTMENT = -1;
            TYPE_WORKSPACE = -1;
        }
    }
}
