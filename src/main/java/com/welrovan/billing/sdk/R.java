package com.welrovan.billing.sdk;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int base_constraint_layout = 2131231116;
    public static int button_close = 2131231136;
    public static int button_update = 2131231137;
    public static int container_for_web_view = 2131231170;
    public static int text_view_unavailable_billing_error_message = 2131231432;
    public static int web_view = 2131231473;
  }

  public static final class string {
    private string() {}

    public static int welrovan_wallet = 2131689767;
    public static int iab_wallet_not_installed_popup_body = 2131689841;
    public static int iab_wallet_not_installed_popup_close_button = 2131689842;
    public static int iab_wallet_not_installed_popup_close_install = 2131689843;
    public static int iap_wallet_and_appstore_not_installed_popup_body = 2131689844;
    public static int iap_wallet_and_appstore_not_installed_popup_button = 2131689845;
    public static int igu_app_new_version_available_popup_body = 2131689846;
    public static int igu_app_new_version_available_popup_close_button = 2131689847;
    public static int igu_app_new_version_available_popup_update_button = 2131689848;
    public static int sdk_general_close_button = 2131689868;
    public static int sdk_unavailable_description_body = 2131689869;
  }

  public static final class style {
    private style() {}

    public static int Theme_AppCompat_Transparent = 2131755349;
    public static int Theme_AppCompat_Transparent_FitAppWindow = 2131755350;
  }

  public static final class color {
    private color() {}

    public static int webViewPaymentTopBarColor = 2131034309;
  }

  public static final class drawable {
    private drawable() {}

    public static int dialog_wallet_install_empty_image = 2131165455;
    public static int round_corners_background = 2131165493;
    public static int yellow_rounded_button_background = 2131165499;
  }

  public static final class layout {
    private layout() {}

    public static int transparent_activity = 2131427542;
    public static int unavailable_billing_dialog_activity = 2131427543;
    public static int update_dialog_activity = 2131427544;
    public static int web_payment_activity = 2131427545;
  }

  public static final class dimen {
    private dimen() {}

    public static int webViewPortraitHeight = 2131099956;
    public static int webViewRoundCornersRadius = 2131099957;
    public static int webViewTabletMaxHeight = 2131099958;
    public static int webViewTabletMaxWidth = 2131099959;
  }

  public static final class bool {
    private bool() {}

    public static int isTablet = 2130968578;
  }
}
