/*
 * Shows the card entry page: a row of card types, the amount options for the selected card, a
 * description of the card, and the number and password inputs. The card list is filled once in
 * bindContent. After that, bindViews redraws everything that depends on the selected card each
 * time the selection changes. The pay button checks the input lengths against the lists from
 * flowView and then calls flowView.submit. Two indices, selectedCard and selectedAmount, are
 * shared by all click handlers. Before an orientation change they are saved with the typed text
 * into a CardPayState held by flowView, and they are restored afterwards.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.widget.BDPFlowLayout;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.utils.EditTextUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceHelper;

import java.util.List;

/**
 * 包含充值卡列表、输入卡号与密码等信息的卡密输入界面页面。
 */
public class GameCardPayPage extends PayCenterContentController {

	/**
	 * These three views are looked up only in bindFooter, and only when the screen is not in
	 * portrait.
	 */
	private ScrollView listScroll;
	private LinearLayout currentItemsLayout;
	private TextView currentItemView;
	
	/**
	 * Supplies every card's data: names, amounts, allowed lengths and descriptions, all read by
	 * card index. Also takes the final submit.
	 */
	private GameCardPayController flowView;
	private ViewGroup cardListLayout; //充值卡选择列表android:id="@+id/bdp_paycenter_layout_game_card_list"
	private BDPFlowLayout amountLayout;
	private TextView selectTitleView; //android:id="@+id/bdp_paycenter_tv_tip_select_title"
	private TextView contentView;
	private LinearLayout surplusLayout; //android:id="@+id/bdp_paycenter_layout_tip_pay_surplus_info"
	private TextView surplusView;
	private TextView tipView;
	private EditText cardNumberEdit;
	private EditText cardPwdEdit;
	private Button payButton; //android:id="@+id/bdp_paycenter_btn_game_card_pay"
	
	public GameCardPayPage(ViewControllerManager manager, GameCardPayController view) {
		super(manager, view);
		flowView = view;
	}
	
	@Override
	protected int getLandscapeLayoutId() {
		return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_game_card_landscape");
	}

	@Override
	protected int getLayoutId() {
		// The choice depends on the number of cards. For example, 12 cards use the full layout and
		// 5 cards use the smallcard layout.
		if(flowView.getCardCount() >= 9){
			return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_game_card");
		}else{
			return ResourceIds.getLayoutId(context, "bdp_paycenter_pay_body_game_card_smallcard");
		}
	}
	
	@Override
	protected void bindContent(ViewGroup container, LinearLayout content) {
		cardListLayout = (ViewGroup) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_game_card_list"));
		fillCardList(cardListLayout);
	}
	
	@Override
	protected void bindHeader(ViewGroup container) {
		amountLayout = (BDPFlowLayout) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_line_feed_panel"));
		selectTitleView = (TextView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_tip_select_title"));
		contentView = (TextView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_tip_select_content"));
		surplusLayout = (LinearLayout) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_tip_pay_surplus_info"));
		surplusView = (TextView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_tip_pay_surplus_info"));
		tipView = (TextView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_tip_sweet_info"));
		cardNumberEdit = (EditText) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_et_card_number"));
		cardPwdEdit = (EditText) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_et_card_password"));
		payButton = (Button) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_game_card_pay"));
	}
	
	@Override
	protected void bindEvents() {
		// This method relies on bindHeader and bindContent having run first, because it reads
		// their views, including cardListLayout in bindViews.
		updateSurplusVisibility();
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableClickTemporarily(v);
				String cardNum = cardNumberEdit.getText().toString().trim();
				String cardPass = cardPwdEdit.getText().toString().trim();
				// Because of the short-circuit, the password is checked only when the number
				// passes, so at most one toast appears for each click.
				if(checkCardNumber(cardNum) && checkCardPassword(cardPass)){
					flowView.submit(selectedCard, selectedAmount, cardNum, cardPass);
				}
			}
		});
		bindViews();
	}

	private void updateTitle() {
		selectTitleView.setText(flowView.getBalanceTip(selectedCard));
		contentView.setText(flowView.getTitle(selectedCard));
	}

	private void updateSurplusVisibility() {
		if(!flowView.isExchangeMode()){
			surplusLayout.setVisibility(View.GONE);
		}else{
			surplusLayout.setVisibility(View.VISIBLE);
		}
	}

	private boolean checkCardNumber(String cardNumber){
		// The allowed lengths come from the selected card. An empty entry and a wrong length both
		// show the same number error toast.
		List<Integer> lengthRange = flowView.getCardNumberLengths(selectedCard);
		if(TextUtils.isEmpty(cardNumber)){
			Toast.makeText(context, ResourceHelper.getString(context, "bdp_paycenter_pay_card_number_error"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(ErrorCodeChecker.isLengthValid(cardNumber.length(), lengthRange)){
			return true;
		}
		Toast.makeText(context, ResourceHelper.getString(context, "bdp_paycenter_pay_card_number_error"), Toast.LENGTH_SHORT).show();
		return false;
	}

	private boolean checkCardPassword(String cardPwd){
		// Works like checkCardNumber, but uses the card's password lengths and the password error
		// message.
		List<Integer> listRange = flowView.getCardPasswordLengths(selectedCard);
		if(TextUtils.isEmpty(cardPwd)){
			Toast.makeText(context, ResourceHelper.getString(context, "bdp_paycenter_pay_card_pwd_error"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(ErrorCodeChecker.isLengthValid(cardPwd.length(), listRange)){
			return true;
		}
		Toast.makeText(context, ResourceHelper.getString(context, "bdp_paycenter_pay_card_pwd_error"), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	@Override
	protected void initData() {
		// selectedCard starts at 0, so the first card's best amount index is picked at the start.
		selectedAmount = flowView.findBestIndex(selectedCard);
	}

	//界面刷新的参数
	private int selectedCard = 0;
	/**
	 * Both values are indices, not ids or amounts. selectedCard is a position in the card list and
	 * selectedAmount is a position in amounts, the labels of the current card.
	 */
	private int selectedAmount = 0;
	private String[] amounts;

	protected void fillCardList(ViewGroup container){
		for(int i=0; i<flowView.getCardCount(); i++){
			TextView item = (TextView) inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_item_game_card"), null);
			// Each view's id is its list index. The click handler and the highlight loop in
			// bindViews both read the index back from the id.
			item.setId(i);
			item.setText(flowView.getCardName(i));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedCard = v.getId();
					// Changing the card resets the amount to that card's best index, because the
					// previous amount index refers to the old card's list.
					selectedAmount = flowView.findBestIndex(selectedCard);
					bindViews();
				}
			});
			container.addView(item);
		}
	}

	protected String getSelectedCardName() {
		return flowView.getCardName(selectedCard);
	}
	
	protected void bindViews() {
		
		// The padding is read before the background is changed, so that it can be put back
		// afterwards.
		for(int i=0; i<cardListLayout.getChildCount(); i++){
			//选中高亮
			TextView item = (TextView) cardListLayout.getChildAt(i);
			int bottom = item.getPaddingBottom();
			int top = item.getPaddingTop();
			int right = item.getPaddingRight();
		    int left = item.getPaddingLeft();
			if(item.getId() == selectedCard){
				item.setTextColor(Color.WHITE);
				item.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_paycenter_selector_info"));
				item.setGravity(Gravity.CENTER);
				item.setPadding(left, top, right, bottom); //设置backgroundResource会自动将padding清空，这里重新赋值
			}else{
				item.setTextColor(Color.BLACK);
				item.setBackgroundColor(Color.TRANSPARENT);
				item.setGravity(Gravity.CENTER);
				item.setPadding(left, top, right, bottom); //设置backgroundResource会自动将padding清空，这里重新赋值
			}
		}
		
		// The steps that follow redraw the amounts, the description, the inputs and the titles for
		// the selected card. refreshInputs clears both inputs each time this method runs.
		fillAmounts();
		showCardInfo(selectedCard);
		refreshInputs();
		updateTitle();
		configureLandscapeInputs();
	}
	
	private void configureLandscapeInputs() {
		// The inputs are configured only when DisplayUtils.getOrientation returns 1.
		if(DisplayUtils.getOrientation(context) == 1){
			EditTextUtils.configure(cardNumberEdit, context);
			EditTextUtils.configure(cardPwdEdit, context);
		}
	}

	private void fillAmounts(){
		amounts = flowView.getAmountLabels(selectedCard);
		// The old views are removed first, so repeated calls to bindViews do not add to the list.
		// The amount ids are indices into amounts, as the card ids are.
		amountLayout.removeAllViews();
		for(int i=0; i<amounts.length; i++){
			TextView item = (TextView) inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_item_game_amount"), null);
			item.setId(i);
			item.setText(String.format(ResourceHelper.getString(context, "bdp_paycenter_pay_money_unit"), amounts[i]));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAmount(v);
				}
			});
			amountLayout.addView(item);
			
			// While the list is being built, the view at selectedAmount is highlighted and its
			// affordability tip is shown. If the index is out of range, no view is selected.
			if(i == selectedAmount){
				selectAmount(item);
			}
		}
	}

	private void showCardInfo(int index){
		String title = ResourceHelper.getString(context, "bdp_paycenter_tip_card_info_title");
		String content = title + flowView.getCardDesc(index);
		int titleColor = ResourceHelper.getColor(context, "bdp_color_ff3300");
		// Only the title prefix, from 0 to the title's length, gets the title color. The card
		// description after it keeps the view's own color.
		DialogUtils.setColorText(tipView, content, titleColor, 0, title.length());
	}
	
	private void refreshInputs(){
		resetCardNumber();
		resetCardPassword();
	}
	
	private void resetCardNumber(){
		cardNumberEdit.setText("");
		List<Integer> lengthRange = flowView.getCardNumberLengths(selectedCard);
		StringBuffer hint = new StringBuffer(ResourceHelper.getString(context, "bdp_paycenter_pay_card_number_limit"));
		// The hint shows a length only when exactly one length is allowed. For example, [16] adds
		// the formatted 16 in brackets, while [15, 17], an empty list or null leave the plain
		// hint.
		if(isSingleLimit(lengthRange)){
			String detail = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_card_number"), lengthRange.get(0));
			hint.append("(" + detail +")");
		}
		cardNumberEdit.setHint(hint);
		cardNumberEdit.setHintTextColor(ResourceHelper.getColor(context, "bdp_color_text_hint"));
	}
	
	private void resetCardPassword(){
		cardPwdEdit.setText("");
		List<Integer> listRange = flowView.getCardPasswordLengths(selectedCard);
		StringBuffer hint = new StringBuffer(ResourceHelper.getString(context, "bdp_paycenter_pay_card_pwd_limit"));
		if(isSingleLimit(listRange)){
			String detail = String.format(ResourceHelper.getString(context, "bdp_paycenter_tip_card_pass"), listRange.get(0));
			hint.append("(" + detail +")");
		}
		cardPwdEdit.setHint(hint);
		cardPwdEdit.setHintTextColor(ResourceHelper.getColor(context, "bdp_color_text_hint"));
	}
	
	private boolean isSingleLimit(List<Integer> range){
		// A null list counts as no single limit, so the hint code never calls get on a null list.
		return range != null && range.size() == 1;
	}
	
	private void selectAmount(View item){
		selectedAmount = item.getId();
		amountLayout.selectChild(item);
		
		String content = null;
		// The tip depends on whether flowView reports the selected amount index of the current
		// card as affordable.
		if(flowView.isAmountAffordable(selectedCard, item.getId())){
			content = ResourceHelper.getString(context, "bdp_paycenter_tip_pay_info_inaccount");
		}else{
			content = ResourceHelper.getString(context, "bdp_paycenter_tip_unpay_info_inaccount");
		}
		
		int color = ResourceHelper.getColor(context, "bdp_color_666666");
		// The highlight range is 1 to length minus 1, so the first and last characters are left
		// out. A tip of 10 characters gives 1 to 9.
		DialogUtils.setHighlightText(surplusView, content, color, 1, content.length()-1);
	}
	
	
	
	@Override
	protected void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		// The saved state is restored only when the orientation really changed and
		// onExitOldScreenOrientation stored a state.
		if(!isOrientationChanged() || flowView.getPageData() == null){
			return;
		}
		CardPayState state = flowView.getPageData();
		this.selectedCard = state.cardIndex;
		this.selectedAmount = state.amountIndex;
		// bindViews has to run before the text is set back, because its refreshInputs step clears
		// both inputs. In the reverse order the restored number and password would be erased.
		bindViews();
		cardNumberEdit.setText(state.cardNumber);
		cardPwdEdit.setText(state.cardPassword);
	}

	@Override
	protected void onExitOldScreenOrientation() {
		super.onExitOldScreenOrientation();
		// The raw text is saved without trimming, so the restored inputs look exactly as they did
		// before the change.
		CardPayState state = new CardPayState();
		state.cardNumber = cardNumberEdit.getText().toString();
		state.cardPassword = cardPwdEdit.getText().toString();
		state.cardIndex = this.selectedCard;
		state.amountIndex = this.selectedAmount;
		flowView.setPageData(state);
	}

	private void updateListVisibility(boolean keyboardVisible) {
		currentItemView.setText(getSelectedCardName());
		// While the keyboard is open, the card list is hidden and a single row shows the selected
		// card's name. When it closes, the list comes back.
		listScroll.setVisibility(keyboardVisible?View.GONE:View.VISIBLE);
		currentItemsLayout.setVisibility(keyboardVisible?View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void bindFooter(ViewGroup container) {
		// In portrait, no footer views are looked up and no input mode listener is registered.
		if(isPortrait()){
			return;
		}
		listScroll = (ScrollView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_list_parent_sc"));
		currentItemsLayout = (LinearLayout) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_layout_curr_items"));
		currentItemView = (TextView) container.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_curr_item_name"));
		setInputModeListener(new ScreenSizeObRelativeLayout.OnInputModeListener() {
			@Override
			public void onInputModeOpen(boolean keyboardVisible) {
				updateListVisibility(keyboardVisible);
			}
		});
	}
	
}
