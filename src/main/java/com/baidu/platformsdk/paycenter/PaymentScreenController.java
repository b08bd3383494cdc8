/*
 * Screen for picking a payment amount from a fixed list. setAmountOptions stores the cent values
 * together with the labels that AmountFormatter.formatCents makes from them. Each orientation gets
 * a fresh AmountPayViewController that reads the data through this object. A chosen index is
 * turned back into cents by getAmountAt, and onAmountSelected passes those cents to the registered
 * PayMoneyListener. Options must be set before the first resume, or refreshData shows a data error
 * and navigates back.
 */
package com.baidu.platformsdk.paycenter;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.List;

public class PaymentScreenController extends PayCenterBaseController {

  private String[] amounts;
  private int selectedIndex;
  private PayMoneyListener amountListener;
  private ExchangeInfo rateInfo;
  private long maxAmount;
  private long minAmount;
  private List<Long> amountList;

  public PaymentScreenController(ViewControllerManager viewControllerManager) {
    super(viewControllerManager);
  }

  /**
   * Both orientations use the same content layout; they differ only in the activity layout and the
   * landscape flag.
   */
  @Override protected OrientationViewController onCreateLandscapeViewController(
      ViewControllerManager viewControllerManager) {
    AmountPayViewController vc = new AmountPayViewController(viewControllerManager, this);
    vc.setLandscape(true);
    vc.setActivityLayoutId(ResourceIds
        .getLayoutId(context, "bdp_paycenter_layout_paymode_name_other_land"));
    vc.setContentLayoutId(
        ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
    return vc;
  }

  @Override protected OrientationViewController onCreatePortraitViewController(
      ViewControllerManager viewControllerManager) {
    AmountPayViewController vc = new AmountPayViewController(viewControllerManager, this);
    vc.setLandscape(false);
    vc.setActivityLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_name_other"));
    vc.setContentLayoutId(
        ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
    return vc;
  }

  /**
   * Returns the saved selected amount index, which is 0 until setSelectedIndex is called.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int index) {
    this.selectedIndex = index;
  }

  /**
   * With no listener registered, the selection is dropped without effect.
   */
  public void onAmountSelected(long money) {
    if (this.amountListener != null) {
      this.amountListener.onPayMoney(money);
    }
  }

  @Override protected void onResume(boolean justCreated, Bundle savedState) {
    super.onResume(justCreated, savedState);
    // Data is loaded only when the screen is first created; later resumes keep the current views.
    if (justCreated) {
      refreshData();
    }
  }

  @Override protected void refreshData() {
    if (amounts != null) {
      setData(null);
    } else {
      DialogUtils.showDataErrorTip(getActivity());
      getViewControllerManager().onBackPressed();
    }
  }

  public void setAmountListener(PayMoneyListener listener) {
    this.amountListener = listener;
  }

  public void setRateInfo(ExchangeInfo info) {
    this.rateInfo = info;
  }

  /**
   * rateInfo must be set first, because a null value throws here.
   */
  public String getExchangeRatioText() {
    return String.format(ResourceHelper.getString(getContext(), "bdp_paycenter_exchange_ratio"),
        rateInfo.getRatio(), rateInfo.getGoodsName());
  }

  public String[] getAmounts() {
    return amounts;
  }

  public boolean isOverMaxAmount(float value) {
    // Compares in cents, so the float is converted with AmountFormatter.parseCent before it is
    // tested against maxAmount.
    return AmountFormatter.parseCent(value) > maxAmount;
  }

  public String getMaxAmountText() {
    return AmountFormatter.formatCent(maxAmount);
  }

  public boolean isBelowMinAmount(float value) {
    return AmountFormatter.parseCent(value) < minAmount;
  }

  public String getMinAmountText() {
    return AmountFormatter.formatCent(minAmount);
  }

  /**
   * Returns 0 when no list has been set. An index outside the list throws from List.get.
   */
  public long getAmountAt(int index) {
    if (amountList == null) {
      return 0;
    }
    return amountList.get(index);
  }

  /**
   * Returns the first position whose cents equal the given value, or -1 when nothing matches or no
   * list has been set.
   */
  public int indexOfAmount(float value) {
    int position = -1;
    if (amountList == null) {
      return position;
    }
    for (int i = 0; i < amountList.size(); i++) {
      long cent = AmountFormatter.parseCent(value);
      if (cent == amountList.get(i)) {
        return i;
      }
    }
    return position;
  }

  public void setAmountOptions(List<Long> options, long min, long max) {
    amountList = options;
    // The view treats label index i as amountList.get(i), so both are filled from the same list
    // here.
    this.amounts = AmountFormatter.formatCents(options);
    this.minAmount = min;
    // The maximum goes through AmountFormatter.normalizeMax, while the minimum is stored as given.
    this.maxAmount = AmountFormatter.normalizeMax(max);
  }
}
