/*
 * Drives the game-card payment form: a row of card-type tabs, a flow of amount tiles for the
 * selected card, and card number and password fields. The two fields are checked against the
 * card's allowed lengths before screen.select receives the card index, amount index, number and
 * password. selectedCard and selectedAmount are the shared state. Tab taps and orientation restore
 * change them and then call setupContent, which redraws the tabs, rebuilds the amount tiles,
 * resets the hints and clears the inputs. On rotation the form is saved into a CardPayState on the
 * screen when leaving and reapplied when entering.
 */
package com.baidu.platformsdk.paycenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.widget.BDPFlowLayout;
import com.baidu.platformsdk.utils.EditTextUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.List;

public class GameCardViewController extends PayCenterContentController {

  private CardPayView screen;
  /**
   * Holds one tab per channel. Each tab's view id is its channel index, which setupContent
   * compares with selectedCard.
   */
  private ViewGroup cardListView;
  private TextView selectTitleView;
  private TextView contentView;
  private BDPFlowLayout amountFlow;
  private EditText cardNumberInput;
  private EditText passwordInput;
  private Button payButton;
  private LinearLayout surplusInfoLayout;
  private TextView tipView;
  private TextView surplusInfo;
  /**
   * Amount labels for the selected card; each tile's view id is its position in this array.
   */
  private String[] amounts;

  public GameCardViewController(ViewControllerManager viewControllerManager,
      final CardPayView screen) {
    super(viewControllerManager, screen);
    this.screen = screen;
  }

  @Override protected int getLandscapeLayoutId() {
    return ResourceIds.getLayoutId(context,
        "bdp_paycenter_pay_body_game_card_landscape");
  }

  @Override protected int getPortraitLayoutId() {
    return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body");
  }

  /**
   * The tabs built here become the only children of cardListView. setupContent walks those
   * children and casts each one to TextView.
   */
  @Override protected void initTitleView(ViewGroup mainView, LinearLayout titleView) {
    cardListView = (ViewGroup) mainView.findViewById(ResourceIds.getId(context,
        "bdp_paycenter_layout_game_card_list"));
    buildCardTabs(cardListView);
  }

  @Override protected void initContentView(ViewGroup mainView) {
    amountFlow = (BDPFlowLayout) mainView.findViewById(
        ResourceIds.getId(context, "bdp_paycenter_layout_line_feed_panel"));
    selectTitleView =
        (TextView) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_tv_tip_select_title"));
    contentView = (TextView) mainView.findViewById(
        ResourceIds.getId(context,
            "bdp_paycenter_tv_tip_select_content"));

    surplusInfoLayout =
        (LinearLayout) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_layout_tip_pay_surplus_info"));
    surplusInfo =
        (TextView) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_tv_tip_pay_surplus_info"));
    tipView =
        (TextView) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_tv_tip_sweet_info"));
    cardNumberInput =
        (EditText) mainView.findViewById(ResourceIds.getId(context,
            "bdp_paycenter_et_card_number"));
    passwordInput = (EditText) mainView.findViewById(
        ResourceIds.getId(context,
            "bdp_paycenter_et_card_password"));
    payButton = (Button) mainView.findViewById(
        ResourceIds.getId(context,
            "bdp_paycenter_btn_game_card_pay"));
  }

  /**
   * The surplus line's visibility follows screen.isPaying. setupContent then draws the initial
   * card and amount.
   */
  @Override protected void initViewData() {
    updateSurplusVisibility();
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        disableClickTemporarily(v);
        submitCard();
      }
    });
    setupContent();
  }

  /**
   * Both fields are trimmed before checking. The password is checked only if the card number
   * passes, so at most one error toast shows per press.
   */
  private void submitCard() {
    String cardNumber = cardNumberInput.getText().toString().trim();
    String cardPassword = passwordInput.getText().toString().trim();

    if (validateCardNumber(cardNumber) && validatePassword(cardPassword)) {
      screen.select(selectedCard, selectedAmount, cardNumber,
          cardPassword);
    }
  }

  private void updateTitle() {
    selectTitleView.setText(screen.getHintText(selectedCard));
    contentView.setText(
        screen.getAmountTitle(selectedCard));
  }

  private void updateSurplusVisibility() {
    if (!screen.isPaying()) {
      surplusInfoLayout.setVisibility(View.GONE);
    } else {
      surplusInfoLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * An empty number and a length that ErrorCodeChecker.isLengthAllowed rejects for this card's
   * list both show the same toast and return false.
   */
  private boolean validateCardNumber(String cardNumber) {
    List<Integer> lengths = screen.getCardLengths(selectedCard);
    if (TextUtils.isEmpty(cardNumber)) {
      Toast.makeText(context,
          ResourceIds.getStringId(context,
              "bdp_paycenter_pay_card_number_error"),
          Toast.LENGTH_SHORT).show();
      return false;
    } else if (!ErrorCodeChecker.isLengthAllowed(cardNumber.length(), lengths)) {
      Toast.makeText(context,
          ResourceIds.getStringId(context,
              "bdp_paycenter_pay_card_number_error"),
          Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  /**
   * Runs the same two checks as the card number, against the selected card's password lengths.
   */
  private boolean validatePassword(String cardPassword) {
    List<Integer> lengths = screen.getPasswordLengths(selectedCard);
    if (TextUtils.isEmpty(cardPassword)) {
      Toast.makeText(context,
          ResourceIds.getStringId(context, "bdp_paycenter_pay_card_pwd_error"),
          Toast.LENGTH_SHORT).show();
      return false;
    } else if (!ErrorCodeChecker.isLengthAllowed(cardPassword.length(), lengths)) {
      Toast.makeText(context,
          ResourceIds.getStringId(context, "bdp_paycenter_pay_card_pwd_error"),
          Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  @Override protected void initData() {
    // Picks the default amount for the card in selectedCard, which starts as the first tab.
    selectedAmount = screen.findDefaultAmountIndex(selectedCard);
  }

  /**
   * Index of the selected tab, matching the tab's view id.
   */
  private int selectedCard = 0;
  /**
   * Position of the selected amount tile within amounts. It is reset to the card's default
   * whenever the tab changes.
   */
  private int selectedAmount = 0;

  protected void buildCardTabs(ViewGroup mainView) {

    for (int i = 0; i < screen.getChannelCount(); i++) {
      TextView textView = (TextView) inflater.inflate(ResourceIds
          .getLayoutId(context, "bdp_paycenter_item_game_card"), null);
      textView.setId(i);
      textView.setText(screen.getChannelName(i));
      // A tab tap sets selectedCard from the tab id, picks that card's default amount and redraws
      // the form, which also clears any typed card details.
      textView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          selectedCard = view.getId();
          selectedAmount = screen.findDefaultAmountIndex(selectedCard);
          setupContent();
        }
      });
      mainView.addView(textView);
    }
  }

  protected void setupContent() {
    // Padding is read before and reapplied after the background change, because assigning a
    // background drawable can replace the view's padding with the drawable's own.
    for (int i = 0; i < cardListView.getChildCount(); i++) {
      TextView itemView = (TextView) cardListView.getChildAt(i);
      int paddingBottom = itemView.getPaddingBottom();
      int paddingTop = itemView.getPaddingTop();
      int paddingRight = itemView.getPaddingRight();
      int paddingLeft = itemView.getPaddingLeft();
      if (itemView.getId() == selectedCard) {
        itemView.setTextColor(Color.WHITE);
        itemView.setBackgroundResource(
            ResourceIds.getDrawableId(context, "bdp_paycenter_selector_info"));
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      } else {
        itemView.setTextColor(Color.BLACK);
        itemView.setBackgroundColor(Color.TRANSPARENT);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      }
    }
    buildAmountButtons();
    showCardInfo(selectedCard);
    // refreshHints empties both inputs. Callers that restore typed text, as
    // onEnterNewScreenOrientation does, must set it after this method returns.
    refreshHints();
    updateTitle();
    configureLandscapeInputs();
  }

  private void configureLandscapeInputs() {
    // Runs EditTextUtils.configure on both inputs only when DisplayUtils reports orientation 1.
    if (DisplayUtils.getOrientation(context) == 1) {
      EditTextUtils.configure(cardNumberInput, context);
      EditTextUtils.configure(passwordInput, context);
    }
  }

  private void buildAmountButtons() {
    amounts = screen.getAmountTexts(selectedCard);
    // Old tiles are removed first so that switching cards does not stack two lists.
    amountFlow.removeAllViews();
    for (int i = 0; i < amounts.length; i++) {
      TextView itemView = (TextView) inflater.inflate(ResourceIds
          .getLayoutId(context, "bdp_paycenter_item_game_amount"), null);
      itemView.setId(i);
      itemView.setText(String.format(
          ResourceHelper.getString(context, "bdp_paycenter_pay_money_unit"), amounts[i]));
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          selectAmount(v);
        }
      });
      amountFlow.addView(itemView);
      // The tile whose index equals selectedAmount is selected as it is added. If selectedAmount
      // is past the end of amounts, selectAmount is not called for any tile.
      if (i == selectedAmount) {
        selectAmount(itemView);
      }
    }
  }

  private void showCardInfo(int position) {
    String infoTitleText = ResourceHelper.getString(context, "bdp_paycenter_tip_card_info_title");
    String infoText = infoTitleText + screen.getChannelHint(position);
    // Puts a title in front of the channel hint and colors only the title. For example, a
    // 5-character title colors the range 0 to 5 of the combined text.
    DialogUtils.setHighlightText(tipView, infoText,
        ResourceHelper.getColor(context, "bdp_color_ff3300"), 0, infoTitleText.length());
  }

  /**
   * 设置卡号与密码的输入提示
   */
  private void refreshHints() {
    resetCardNumberHint();
    resetPasswordHint();
  }

  /**
   * Clears the field, then builds the hint from the limit text. The allowed length is added in
   * parentheses only when the card has exactly one length. For example, [16] appends the tip
   * format filled with 16, while [15, 19] or an empty list leaves the limit text alone.
   */
  private void resetCardNumberHint() {
    cardNumberInput.setText("");
    List<Integer> lengths = screen.getCardLengths(selectedCard);
    StringBuffer hintBuffer = new StringBuffer(ResourceHelper.getString(context,
        "bdp_paycenter_pay_card_number_limit"));
    String hint = "";
    if (isSingleLength(lengths)) {
      hint = String.format(
          ResourceHelper.getString(context, "bdp_paycenter_tip_card_number"), lengths.get(0));
      hintBuffer.append("(" + hint + ")");
    }
    cardNumberInput.setHint(hintBuffer);
    cardNumberInput.setHintTextColor(
        ResourceHelper.getColor(context, "bdp_color_text_hint"));
  }

  /**
   * Does the same as resetCardNumberHint, for the password field and its lengths.
   */
  private void resetPasswordHint() {
    passwordInput.setText("");
    List<Integer> lengths = screen.getPasswordLengths(selectedCard);
    StringBuffer hintBuffer = new StringBuffer(ResourceHelper.getString(context,
        "bdp_paycenter_pay_card_pwd_limit"));
    String hint = "";
    if (isSingleLength(lengths)) {
      hint = String.format(
          ResourceHelper.getString(context, "bdp_paycenter_tip_card_pass"), lengths.get(0));
      hintBuffer.append("(" + hint + ")");
    }
    passwordInput.setHint(hintBuffer);
    passwordInput.setHintTextColor(
        ResourceHelper.getColor(context, "bdp_color_text_hint"));
  }

  /**
   * True only for a non-null list with exactly one entry.
   */
  private boolean isSingleLength(List<Integer> cardLengths) {
    return !(cardLengths == null || cardLengths.size() != 1);
  }

  private void selectAmount(View view) {
    // Tile view ids are positions, so selectedAmount becomes the tile index.
    selectedAmount = view.getId();
    amountFlow.selectView(view);
    String inAccountText = null;
    // The surplus text depends on screen.isAmountAffordable for this card and tile. It is colored
    // from index 1 to length minus 1, so a 10-character text gets the range 1 to 9.
    if (screen.isAmountAffordable(selectedCard, view.getId())) {
      inAccountText = ResourceHelper.getString(context, "bdp_paycenter_tip_pay_info_inaccount");
    } else {
      inAccountText = ResourceHelper.getString(context, "bdp_paycenter_tip_unpay_info_inaccount");
    }
    DialogUtils.setColorSpanText(surplusInfo, inAccountText,
        ResourceHelper.getColor(context, "bdp_color_666666"), 1,
        inAccountText.length() - 1);
  }

  @Override protected void onEnterNewScreenOrientation() {
    super.onEnterNewScreenOrientation();
    // Restores only after an actual orientation change that has saved state. setupContent runs
    // first because it clears both inputs, and the saved number and password are written back
    // afterwards.
    if (isOrientationChanged()) {
      if (screen.getState() != null) {
        CardPayState state = screen.getState();
        selectedCard = state.cardIndex;
        selectedAmount = state.amountIndex;
        setupContent();
        cardNumberInput.setText(state.cardNumber);
        passwordInput.setText(state.cardPassword);
      }
    }
  }

  /**
   * Stores the tab, the amount and the raw untrimmed input text on the screen, so the next
   * orientation's controller can restore them.
   */
  @Override protected void onExitOldScreenOrientation() {
    super.onExitOldScreenOrientation();
    CardPayState newState = new CardPayState();
    newState.cardNumber = cardNumberInput.getText().toString();
    newState.cardPassword = passwordInput.getText().toString();
    newState.cardIndex = selectedCard;
    newState.amountIndex = selectedAmount;
    screen.setState(newState);
  }

  @Override protected void initTipView(ViewGroup mainView) {

  }
}
