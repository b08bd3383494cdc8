/*
 * Builds the amount-picking page that PaymentScreenController shows. initData copies the formatted
 * amount labels, and initContentView turns each label into a tappable tile in a flow layout. The
 * pay button sends the cent value at the chosen tile index back to the screen's onAmountSelected,
 * so the index is the only link between a label and its value. Each orientation gets its own
 * instance of this controller, so the selected index is stored on the shared screen on exit and
 * read back on entry.
 */
package com.baidu.platformsdk.paycenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.widget.BDPFlowLayout;
import com.baidu.platformsdk.utils.ResourceHelper;

public class AmountPayViewController extends PayCenterContentController {

  /**
   * The owning screen supplies the amounts, the exchange text and the limits, and keeps the
   * selected index across orientation changes.
   */
  private PaymentScreenController screen;
  private Button payButton;
  private TextView bigTipView;
  private String[] amounts;
  private TextView payModeName;
  private BDPFlowLayout amountLayout;

  public AmountPayViewController(ViewControllerManager viewControllerManager,
      final PaymentScreenController screen) {
    super(viewControllerManager, screen);
    this.screen = screen;
  }

  @Override protected void initTitleView(ViewGroup mainView, LinearLayout titleView) {
    payModeName =
        (TextView) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_tv_paymode_name"));
    payModeName.setText(
        ResourceHelper.getString(context, "bdp_paycenter_mo9_card"));
  }

  /**
   * Relies on initData having filled amounts first, because a null array fails at amounts.length.
   * Tile 0 is preselected, so pressing pay right away uses the first amount.
   */
  @Override protected void initContentView(ViewGroup mainView) {
    payButton = (Button) mainView.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_pay"));
    amountLayout = (BDPFlowLayout) mainView.findViewById(
        ResourceIds.getId(context, "bdp_paycenter_layout_line_feed_panel"));

    // Hides the free-amount entry area, so only the listed amounts can be chosen here.
    View outmoneyLayout = mainView.findViewById(
        ResourceIds.getId(context, "bdp_paycenter_layout_othermoney"));
    outmoneyLayout.setVisibility(View.GONE);

    View rateInfoLayout = mainView.findViewById(
        ResourceIds.getId(context, "bdp_paycenter_layout_out_money"));
    rateInfoLayout.setVisibility(View.VISIBLE);
    TextView rateInfoView = (TextView) mainView.findViewById(
        ResourceIds.getId(context, "bdp_paycenter_tv_tip_select_content"));
    rateInfoView.setText(screen.getExchangeRatioText());

    for (int i = 0; i < amounts.length; i++) {
      TextView textView = (TextView) inflater.inflate(ResourceIds
          .getLayoutId(context, "bdp_paycenter_item_game_amount"), null);
      textView.setText(String.format(
          ResourceHelper.getString(context, "bdp_paycenter_pay_money_unit"), amounts[i]));
      // Tapping a tile only moves the selection; payment waits for the pay button.
      textView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          amountLayout.selectView(v);
        }
      });
      amountLayout.addView(textView);
    }
    amountLayout.selectIndex(0);
  }

  /**
   * bigTipView is assigned in initTipView, so that method must run before this one or the setText
   * below fails on a null view.
   */
  @Override protected void initViewData() {
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        disableClickTemporarily(v);
        // The flow layout's selected index feeds straight into the screen's cent list, so tile 2
        // sends getAmountAt(2).
        screen.onAmountSelected(
                screen.getAmountAt(amountLayout.getSelectedIndex()));
      }
    });
    bigTipView.setText(
        String.format(ResourceHelper.getString(context, "bdp_paycenter_pay_big_tips"),
            screen.getMaxAmountText()));
  }

  @Override protected void initData() {
    amounts = screen.getAmounts();
  }

  @Override protected void onEnterNewScreenOrientation() {
    super.onEnterNewScreenOrientation();
    amountLayout.selectIndex(screen.getSelectedIndex());
  }

  /**
   * Saves the selection before this instance is dropped, so the next orientation's instance can
   * restore it in onEnterNewScreenOrientation.
   */
  @Override protected void onExitOldScreenOrientation() {
    super.onExitOldScreenOrientation();
    screen.setSelectedIndex(
            amountLayout.getSelectedIndex());
  }

  @Override protected int getLandscapeLayoutId() {
    return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_landscape");
  }

  @Override protected int getPortraitLayoutId() {
    return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body");
  }

  /**
   * In landscape the big tip gets its own view and the other tip view is hidden; in portrait that
   * other view is reused as the big tip.
   */
  @Override protected void initTipView(ViewGroup mainView) {
    if (isLandscape()) {
      bigTipView = (TextView) mainView.findViewById(
          ResourceIds.getId(context, "bdp_paycenter_paymode_tv_out_money_tip"));
      View outMoneyTipView = mainView.findViewById(
          ResourceIds.getId(context, "bdp_paycenter_tv_out_money_tip"));
      outMoneyTipView.setVisibility(View.GONE);
    } else {
      bigTipView = (TextView) mainView.findViewById(
          ResourceIds.getId(context, "bdp_paycenter_tv_out_money_tip"));
    }
  }
}
