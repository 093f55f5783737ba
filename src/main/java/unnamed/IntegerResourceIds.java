/*
 * Holds integer resource ids as static constants.
 */
package unnamed;

public final class IntegerResourceIds {

  public static final int mtrl_btn_textappearance_all_caps = 2131034121;

  public static final int abc_config_actionMenuItemAllCaps = 2131034114;

  public static final int block_request_install_apk;
  public static final int block_working_on_rooting_device;

  public static final int abc_action_bar_embed_tabs = 2131034112;
  public static final int abc_allow_stacked_button_bar = 2131034113;

  static {
    // Because these two are assigned in the static block, they are not compile-time constants;
    // they are read at class initialization rather than inlined into callers.
    block_request_install_apk = 2131034115;
    block_working_on_rooting_device = 2131034116;
  }
}
