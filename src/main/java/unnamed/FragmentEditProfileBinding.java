/*
 * Connects an edit-profile form layout to its views. A static table maps view ids to slots in a
 * 133-entry array, and that array is filled from the root view. The constructor hands most slots
 * to the parent binding and keeps the two layout slots, 0 and 1, itself. Slot 1 also hosts four
 * included bindings in slots 2 to 5. The binding has no variables of its own: dirtyFlags tracks
 * changes reported by the four included bindings, and the invalidate, pending-check and execute
 * calls are each forwarded to those four children. Every read and write of dirtyFlags in the
 * methods below happens under synchronized(this).
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Slot numbers are shared between the static tables, the constructors and the casts, so adding or
 * moving a view means updating all three consistently.
 */
public class FragmentEditProfileBinding extends FormLayoutBinding  {

    /**
     * Describes the included layouts; it is built once in the static block and shared by every
     * instance.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id in the layout to its slot index in the bindings array; mapBindings
     * consults it when the root is scanned.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Slot 0, the outer layout; it is kept here rather than passed to the parent.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout firstLayout;
    /**
     * Slot 1, the layout that holds the four included rows.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout secondLayout;

    static {
        // The size 133 matches the array length passed to mapBindings, so the include slots index
        // into the same array, whose highest used slot is 132.
        sIncludes = new ViewDataBinding.IncludedLayouts(133);
        // Declares that the view in slot 1 contains four includes of the same row layout, bound
        // into slots 2, 3, 4 and 5 in that order; because the layout ids are identical, each slot
        // gets its own binding of the same row type.
        sIncludes.setIncludes(1, new String[] {"item_add_contact_layout", "item_add_contact_layout", "item_add_contact_layout", "item_add_contact_layout"}, new int[] {2, 3, 4, 5}, new int[] {com.lansabex.squaremessenger.R.layout.item_add_contact_layout, com.lansabex.squaremessenger.R.layout.item_add_contact_layout, com.lansabex.squaremessenger.R.layout.item_add_contact_layout, com.lansabex.squaremessenger.R.layout.item_add_contact_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 11 hold the toolbar area by id: toolbar, inner toolbar, close button, title,
        // confirm text and divider. Numbering starts at 6 because slots 0 to 5 are taken by the
        // two layouts and the four includes.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.profile_edit_detail_toolbar, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.base_toolbar, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.cross_icon, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.update_profile_text, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.ok_text, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_divider, 11);
        // Slots 12 to 38 cover the hint, the name header, and rows for surname, given name, full
        // name and nickname. Each row has a label, row layout, input, clear icon, underline and
        // error text, except full name, which has a text view and a dropdown icon instead of an
        // input and a clear icon.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_edit_profile_hint, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewHeaderName, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_name, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_surname, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_surname, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_surname, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.surname_edit_alert_input_clear, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.surname_edit_alert_input_underline, 19);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_surname_error, 20);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_givenName, 21);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_GivenName, 22);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_givenName, 23);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.givenName_edit_alert_input_clear, 24);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.givenName_edit_alert_input_underline, 25);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_givenName_error, 26);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_fullName, 27);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_fullName, 28);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textView_fullName, 29);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.fullName_select_dropdown, 30);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.fullName_edit_alert_input_underline, 31);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_fullName_error, 32);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_nickName, 33);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_nickName, 34);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_nickName, 35);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.nickName_edit_alert_input_clear, 36);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.nickName_edit_alert_input_underline, 37);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_nickName_error, 38);
        // Slots 39 to 46 hold the public-info header and the job description row, laid out like
        // the name rows.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewPublicInfo, 39);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_publicInfo, 40);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_jobDec, 41);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_jobDec, 42);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_jobDec, 43);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.jobDec_edit_alert_input_clear, 44);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.jobDec_edit_alert_input_underline, 45);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_jobDec_error, 46);
        // Slots 47 to 56 hold the contacts and company-address headers, the country field and the
        // container for the two address variants.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewContactsInfo, 47);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_contactsInfo, 48);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewCompanyAddress, 49);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_companyAddress, 50);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyAddressCountry, 51);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyAddressCountry, 52);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyAddressCountry, 53);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyAddressCountry_edit_alert_input_clear, 54);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyAddressCountry_edit_alert_input_underline, 55);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.cl_companyAddressLayout, 56);
        // Slots 57 to 72 belong to one address-variant container with zip, address and
        // detailed-address rows. Each row has a label, row layout, input, clear icon and
        // underline, but no error text.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.clCompanyKoreaAddressLayout, 57);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyKoreaAddressZip, 58);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyKoreaAddressZip, 59);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyKoreaAddressZip, 60);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaAddressZip_edit_alert_input_clear, 61);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaAddressZip_edit_alert_input_underline, 62);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyKoreaAddress, 63);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyKoreaAddress, 64);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyKoreaAddress, 65);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaAddress_edit_alert_input_clear, 66);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaAddress_edit_alert_input_underline, 67);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyKoreaDetailedAddress, 68);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyKoreaDetailedAddress, 69);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyKoreaAddressDetail, 70);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaDetailedAddress_edit_alert_input_clear, 71);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyKoreaDetailedAddress_edit_alert_input_underline, 72);
        // Slots 73 to 93 form the other address-variant container, with address, city, state and
        // zip rows in the same five-view pattern.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.clCompanyOtherCountryAddressLayout, 73);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyOtherCountryAddress, 74);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyOtherCountryAddress, 75);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyOtherCountryAddress, 76);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddress_edit_alert_input_clear, 77);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddress_edit_alert_input_underline, 78);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyOtherCountryAddressCity, 79);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyOtherCountryAddressCity, 80);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyOtherCountryAddressCity, 81);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressCity_edit_alert_input_clear, 82);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressCity_edit_alert_input_underline, 83);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyOtherCountryAddressState, 84);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyOtherCountryAddressState, 85);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyOtherCountryAddressState, 86);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressState_edit_alert_input_clear, 87);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressState_edit_alert_input_underline, 88);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_companyOtherCountryAddressZip, 89);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_companyOtherCountryAddressZip, 90);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_companyOtherCountryAddressZip, 91);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressZip_edit_alert_input_clear, 92);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.companyOtherCountryAddressZip_edit_alert_input_underline, 93);
        // Slots 94 to 132 cover the English section: its headers, then the given-name,
        // middle-name, surname, full-name, job and company-address rows, each ending with an error
        // text view.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewEnglishHeader, 94);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_english, 95);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_header_englishInfo, 96);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishGivenName, 97);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_englishGivenName, 98);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_englishGivenName, 99);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishGivenName_edit_alert_input_clear, 100);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishGivenName_edit_alert_input_underline, 101);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishGivenName_error, 102);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_middleName, 103);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_middleName, 104);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_middleName, 105);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.middleName_edit_alert_input_clear, 106);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.middleName_edit_alert_input_underline, 107);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishMiddleName_error, 108);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishSurname, 109);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_englishSurname, 110);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_englishSurname, 111);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishSurname_edit_alert_input_clear, 112);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishSurname_edit_alert_input_underline, 113);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishSurName_error, 114);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishFullName, 115);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_englishFullName, 116);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.textView_englishFullName, 117);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishFullName_select_dropdown, 118);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishFullName_edit_alert_input_underline, 119);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishFullName_error, 120);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_engJobDec, 121);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_engJobDec, 122);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_engJobDec, 123);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.engJobDec_edit_alert_input_clear, 124);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.engJobDec_edit_alert_input_underline, 125);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishJobDec_error, 126);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishCompanyAddress, 127);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_englishCompanyAddress, 128);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.editTextInput_englishCompanyAddress, 129);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishCompanyAddress_edit_alert_input_clear, 130);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.englishCompanyAddress_edit_alert_input_underline, 131);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_englishCompanyAddress_error, 132);
    }

    /**
     * Starts with every bit set so a fresh binding counts as pending; invalidateAll in the
     * constructor then replaces it with 0x10. Bits 0x1 to 0x8 record a change in observed field 0
     * to 3, and 0x10 records a full invalidation.
     */
    public long dirtyFlags = -1L;

    /**
     * Builds the slot array from the root view using the two static tables, then delegates to the
     * array constructor.
     */
    public FragmentEditProfileBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree and places each view, by id or by include, into
        // its slot; an unfilled slot stays null, and casting null does not fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 133, sIncludes, sViewsWithIds));
    }

    /**
     * Takes an already-filled slot array. The parent constructor runs first, and it is what sets
     * the selector fields read below.
     */
    public FragmentEditProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to its widget type and passes it in the parent's parameter order, not in
        // slot order: slot 7 first, then 56, 57 and 73, with the four included bindings given as
        // slots 4, 5, 2 and 3. The 4 is the number of observed fields, matching the four cases in
        // onFieldChange. Slots 0 and 1 are not passed. Changing a view's type or slot in the
        // layout requires changing its cast here.
        super(bindingComponent, root, 4,
              (androidx.constraintlayout.widget.ConstraintLayout) bindings[7], (androidx.constraintlayout.widget.ConstraintLayout) bindings[56], (androidx.constraintlayout.widget.ConstraintLayout) bindings[57], (androidx.constraintlayout.widget.ConstraintLayout) bindings[73], (android.widget.ImageView) bindings[54], (android.widget.ImageView) bindings[55], (android.widget.ImageView) bindings[66], (android.widget.ImageView) bindings[67], (android.widget.ImageView) bindings[61], (android.widget.ImageView) bindings[62], (android.widget.ImageView) bindings[71], (android.widget.ImageView) bindings[72], (android.widget.ImageView) bindings[82], (android.widget.ImageView) bindings[83], (android.widget.ImageView) bindings[77], (android.widget.ImageView) bindings[78], (android.widget.ImageView) bindings[87], (android.widget.ImageView) bindings[88], (android.widget.ImageView) bindings[92], (android.widget.ImageView) bindings[93], (android.widget.ImageButton) bindings[8], (android.widget.TextView) bindings[53], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[65], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[70], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[60], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[76], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[81], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[86], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[91], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[123], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[129], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[99], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[111], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[23], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[43], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[105], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[35], (com.lansabex.mysinglesquare.widget.NonePasteEditText) bindings[17], (android.widget.ImageView) bindings[124], (android.widget.ImageView) bindings[125], (android.widget.ImageView) bindings[130], (android.widget.ImageView) bindings[131], (android.widget.ImageView) bindings[119], (android.widget.ImageView) bindings[118], (android.widget.ImageView) bindings[100], (android.widget.ImageView) bindings[101], (android.widget.ImageView) bindings[112], (android.widget.ImageView) bindings[113], (android.widget.ImageView) bindings[31], (android.widget.ImageView) bindings[30], (android.widget.ImageView) bindings[24], (android.widget.ImageView) bindings[25], (android.widget.ImageView) bindings[44], (android.widget.ImageView) bindings[45], (ChatroomItemBinding) bindings[4]
            , (ChatroomItemBinding) bindings[5]
            , (ChatroomItemBinding) bindings[2]
            , (ChatroomItemBinding) bindings[3]
            , (android.widget.ImageView) bindings[106], (android.widget.ImageView) bindings[107], (android.widget.ImageView) bindings[36], (android.widget.ImageView) bindings[37], (android.widget.TextView) bindings[10], (androidx.appcompat.widget.Toolbar) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[52], (androidx.constraintlayout.widget.ConstraintLayout) bindings[64], (androidx.constraintlayout.widget.ConstraintLayout) bindings[59], (androidx.constraintlayout.widget.ConstraintLayout) bindings[69], (androidx.constraintlayout.widget.ConstraintLayout) bindings[75], (androidx.constraintlayout.widget.ConstraintLayout) bindings[80], (androidx.constraintlayout.widget.ConstraintLayout) bindings[85], (androidx.constraintlayout.widget.ConstraintLayout) bindings[90], (androidx.constraintlayout.widget.ConstraintLayout) bindings[122], (androidx.constraintlayout.widget.ConstraintLayout) bindings[128], (androidx.constraintlayout.widget.ConstraintLayout) bindings[116], (androidx.constraintlayout.widget.ConstraintLayout) bindings[98], (androidx.constraintlayout.widget.ConstraintLayout) bindings[110], (androidx.constraintlayout.widget.ConstraintLayout) bindings[28], (androidx.constraintlayout.widget.ConstraintLayout) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[42], (androidx.constraintlayout.widget.ConstraintLayout) bindings[104], (androidx.constraintlayout.widget.ConstraintLayout) bindings[34], (androidx.constraintlayout.widget.ConstraintLayout) bindings[16], (android.widget.ImageView) bindings[18], (android.widget.ImageView) bindings[19], (androidx.appcompat.widget.AppCompatTextView) bindings[117], (androidx.appcompat.widget.AppCompatTextView) bindings[29], (android.view.View) bindings[11], (android.widget.TextView) bindings[51], (android.widget.TextView) bindings[63], (android.widget.TextView) bindings[58], (android.widget.TextView) bindings[68], (android.widget.TextView) bindings[74], (android.widget.TextView) bindings[79], (android.widget.TextView) bindings[84], (android.widget.TextView) bindings[89], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[121], (android.widget.TextView) bindings[127], (androidx.appcompat.widget.AppCompatTextView) bindings[132], (android.widget.TextView) bindings[115], (androidx.appcompat.widget.AppCompatTextView) bindings[120], (android.widget.TextView) bindings[97], (androidx.appcompat.widget.AppCompatTextView) bindings[102], (androidx.appcompat.widget.AppCompatTextView) bindings[126], (androidx.appcompat.widget.AppCompatTextView) bindings[108], (androidx.appcompat.widget.AppCompatTextView) bindings[114], (android.widget.TextView) bindings[109], (android.widget.TextView) bindings[27], (androidx.appcompat.widget.AppCompatTextView) bindings[32], (android.widget.TextView) bindings[21], (androidx.appcompat.widget.AppCompatTextView) bindings[26], (android.widget.TextView) bindings[50], (android.widget.TextView) bindings[48], (android.widget.TextView) bindings[95], (android.widget.TextView) bindings[96], (android.widget.TextView) bindings[41], (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[40], (androidx.appcompat.widget.AppCompatTextView) bindings[46], (android.widget.TextView) bindings[103], (android.widget.TextView) bindings[33], (androidx.appcompat.widget.AppCompatTextView) bindings[38], (android.widget.TextView) bindings[15], (androidx.appcompat.widget.AppCompatTextView) bindings[20], (android.widget.TextView) bindings[9], (android.view.View) bindings[49], (android.view.View) bindings[47], (android.view.View) bindings[94], (android.view.View) bindings[13], (android.view.View) bindings[39]);
        // Marks each included row binding as contained in this one; these calls must follow super,
        // which assigns selector1 to selector4.
        setContainedBinding(this.selector1);
        setContainedBinding(this.selector2);
        setContainedBinding(this.selector3);
        setContainedBinding(this.selector4);
        // Slot 0 is the outer layout found by mapBindings; it is not given to the parent, so it is
        // stored here.
        this.firstLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the view carried in the layout now that the view has been located.
        this.firstLayout.setTag(null);
        this.secondLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.secondLayout.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first binding pass; calling it last ensures every field it touches,
        // including the four selectors, is already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so per-field bits set earlier are replaced.
                // executeBindings does the same work whatever bits are set.
                dirtyFlags = 0x10L;
        }
        // Children are invalidated in the same order, 3, 4, 1, 2, that hasPendingBindings and
        // executeBindings use.
        this.selector3.invalidateAll();
        this.selector4.invalidateAll();
        this.selector1.invalidateAll();
        this.selector2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the lock so a concurrent flag update is seen consistently; the child
            // checks run after the lock is released.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (selector3.hasPendingBindings()) {
            return true;
        }
        if (selector4.hasPendingBindings()) {
            return true;
        }
        if (selector1.hasPendingBindings()) {
            return true;
        }
        if (selector2.hasPendingBindings()) {
            return true;
        }
        // Reached only when this binding and all four children are clean.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before the children run, so a change reported while they execute sets a new
            // bit instead of being wiped.
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(selector3);
        ViewDataBinding.executeBindingsOn(selector4);
        ViewDataBinding.executeBindingsOn(selector1);
        ViewDataBinding.executeBindingsOn(selector2);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from observed field 0 to 3, the four fields declared by the count 4
        // given to the parent, to its handler. Any other id returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                // Each observed field holds one included row binding, so the changed object is
                // cast to that type.
                return onChangeObservable0((ChatroomItemBinding) object, fieldId);
            case 1 :
                return onChangeObservable1((ChatroomItemBinding) object, fieldId);
            case 2 :
                return onChangeObservable2((ChatroomItemBinding) object, fieldId);
            case 3 :
                return onChangeObservable3((ChatroomItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 only when fieldId is 0 and returns true so a rebind follows; any other field id
     * leaves the flags unchanged and returns false. Example: with dirtyFlags at 0, a field-0
     * change gives 0x1, and hasPendingBindings then returns true.
     */
    public final boolean onChangeObservable0(ChatroomItemBinding Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for field 1 with bit 0x2; for example, flags of 0x1 become 0x3.
     */
    public final boolean onChangeObservable1(ChatroomItemBinding Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2 sets bit 0x4; for example, flags of 0x3 become 0x7.
     */
    public final boolean onChangeObservable2(ChatroomItemBinding Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3 sets bit 0x8, the last per-field bit below the 0x10 full-invalidation bit.
     */
    public final boolean onChangeObservable3(ChatroomItemBinding Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
