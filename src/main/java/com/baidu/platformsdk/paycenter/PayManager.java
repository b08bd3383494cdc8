/*
 * Starts and tracks payment flows. Static factories map a channel name to a new PayFlow.
 * startChannelPay looks up the factory by name, while the other start methods build a fixed flow
 * type directly. Each start method configures the flow through its setters, calls start, and then
 * passes it to setPayFlow. setPayFlow destroys any previous flow, so a manager holds at most one
 * current flow. release destroys that flow and drops the payOrder reference.
 */
package com.baidu.platformsdk.paycenter;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.ali.AliPayChannel;
import com.baidu.platformsdk.pay.channel.qqwallet.QQWalletPayFlow;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.StatHelper;

import java.util.HashMap;

/**
 * 支付流程控制
 */
public class PayManager {

	/**
	 * The base create returns null. Each registered entry is a subclass that overrides it.
	 */
	static class ChannelFactory {
		PayFlow create() {
			return null;
		}
	}

	/**
	 * Keys must equal TopLevelPayChannel.getName() exactly. A name with no entry makes startChannelPay
	 * show the unsupported-channel tip instead of paying. Putting an existing key again replaces
	 * the earlier factory.
	 */
	private static HashMap<String, ChannelFactory> channelFactories = new HashMap<String, ChannelFactory>();

	static {
		// Eleven names are registered. Each create call returns a new instance, so every payment
		// gets its own flow object.
		channelFactories.put("AliPay", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new AliPayChannel();
			}
		});

		channelFactories.put("Mo9Pay", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new Mo9CreditPayController();
			}
		});

		channelFactories.put("TencentPay", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new TencentPayFlow();
			}
		});

		channelFactories.put("RechargeCardPay", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new CardPayController();
			}
		});

		channelFactories.put("QuickPay", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new QuickPayFlow();
			}
		});

		channelFactories.put("Bean91Pay", new ChannelFactory() {
			@Override
			PayFlow create() {
				return new Bean91PayController();
			}
		});

		channelFactories.put("KubiPay", new ChannelFactory() {
			@Override
			PayFlow create() {
				return new KubiPayController();
			}
		});

		// Maps to the GameCardPay flow, whose start shows the game card entry page.
		channelFactories.put("GameCardPay", new ChannelFactory() {
			@Override
			PayFlow create() {
				return new GameCardPay();
			}
		});

		channelFactories.put("QQWalletPay", new ChannelFactory() {
			@Override
			PayFlow create() {
				return new QQWalletPayFlow();
			}
		});

		channelFactories.put("WeixinWallet", new ChannelFactory() {

			@Override
			PayFlow create() {
				return new WeixinWalletFlow();
			}
		});

		channelFactories.put("YiBaoCashCardPay",
				new ChannelFactory() {
					@Override
					PayFlow create() {
						return new YiBaoCardPayFlow();
					}
				});

	}

	/** 当前的流程服务 */
	private PayFlow mPayFlow;
	/**
	 * Only stored and returned here; release sets it back to null.
	 */
	private PayCenterViewController payOrder;

	public void setPayOrder(PayCenterViewController payOrder) {
		this.payOrder = payOrder;
	}

	public PayCenterViewController getPayOrder() {
		return payOrder;
	}

	private boolean checkParams(ExchangeInfo exchangeInfo, TopLevelPayChannel payChannel, ViewControllerManager manager){
		// All three arguments must be non-null. The error dialog needs the manager's activity, so
		// when manager itself is null the method returns false without showing anything.
		boolean param = exchangeInfo != null && payChannel != null && manager != null;
		if (!param) {
			if (manager != null) {
				DialogUtils.showParamError(manager.getActivity());
			}
		}
		return param;
	}

	/**
	 * 通道支付
	 */
	public void startChannelPay(ExchangeInfo exchangeInfo, TopLevelPayChannel payChannel,
			CallbackExtraHolder callbackInfo, ActionInfo actionInfo, boolean isDpayctr,
			PayOptions payOptions, long orderAmount,
			ViewControllerManager manager) {
		if(!checkParams(exchangeInfo, payChannel, manager)){
			return;
		}
		PayFlow payFlow = null;
		String payName = payChannel.getName();
		// The lookup uses the exact name. An unregistered name falls through to the tip in the
		// else branch, and no flow is created.
		ChannelFactory channelFactory = channelFactories.get(payName);
		if(null != channelFactory){
			payFlow = channelFactory.create();
			payFlow.setManager(manager);
			payFlow.setExchangeInfo(exchangeInfo);
			payFlow.setChannel(payChannel);
			payFlow.setCallbackInfo(callbackInfo);
			payFlow.setActionInfo(actionInfo);
			payFlow.setPayManager(this);
			// Only this start method sets the dpayctr flag, the pay options and the order amount.
			// The other start methods leave them unset.
			payFlow.setDpayctr(isDpayctr);
			payFlow.setPayOptions(payOptions);
			payFlow.setOrderAmount(orderAmount);
			payFlow.start();
			// The new flow is stored only after its start has run, so the previous flow is
			// destroyed after the new one has begun.
			setPayFlow(payFlow);
			PayInterceptor.recordPayChannel(manager.getActivity(), payChannel);
		} else {
			DialogUtils.showTip(manager.getActivity(), "bdp_paycenter_tips_un_opay_channel_version");
		}

	}

	/**
	 * Builds a BasicPayFlow around order. The arguments are checked first, as in the other channel
	 * paths.
	 */
	public void startWalletPay(PayCenterViewController order,
			ExchangeInfo exchangeInfo, TopLevelPayChannel payChannel,
			CallbackExtraHolder callbackInfo, ActionInfo actionInfo,
			ViewControllerManager manager) {
		if(checkParams(exchangeInfo, payChannel, manager)){
			PayFlow payFlow;
			payFlow = new BasicPayFlow(order);
			payFlow.setManager(manager);
			payFlow.setExchangeInfo(exchangeInfo);
			payFlow.setChannel(payChannel);
			payFlow.setCallbackInfo(callbackInfo);
			payFlow.setActionInfo(actionInfo);
			payFlow.setPayManager(this);
			payFlow.start();
			setPayFlow(payFlow);
		}
	}

	/**
	 * 代金卷支付
	 */
	public void startVoucherPay( PayCenterViewController order,
			ExchangeInfo exchangeInfo,CallbackExtraHolder callbackInfo,
			ActionInfo actionInfo, ViewControllerManager manager) {

		// The stat event is recorded before the flow is built.
		StatHelper.getInstance(manager.getActivity()).onEvent("pay_voucher");

		PayFlow payFlow;
		payFlow = new VoucherPayFlow(order, VoucherPayFlow.TYPE_VOUCHER);
		payFlow.setManager(manager);
		payFlow.setExchangeInfo(exchangeInfo);
		// Voucher payment carries no TopLevelPayChannel.
		payFlow.setChannel(null);
		payFlow.setCallbackInfo(callbackInfo);
		payFlow.setActionInfo(actionInfo);
		payFlow.setPayManager(this);
		payFlow.start();
		setPayFlow(payFlow);

	}

	/**
	 * 库点支付
	 */
	public void startKudianPay( PayCenterViewController order,
			ExchangeInfo exchangeInfo,CallbackExtraHolder callbackInfo,
			ActionInfo actionInfo, ViewControllerManager manager) {

		StatHelper.getInstance(manager.getActivity()).onEvent("pay_kudian");

		PayFlow payFlow;
		// Builds the same flow class as startVoucherPay, but with TYPE_KUDIAN instead of
		// TYPE_VOUCHER, and records a different stat event.
		payFlow = new VoucherPayFlow(order, VoucherPayFlow.TYPE_KUDIAN);
		payFlow.setManager(manager);
		payFlow.setExchangeInfo(exchangeInfo);
		payFlow.setChannel(null);
		payFlow.setCallbackInfo(callbackInfo);
		payFlow.setActionInfo(actionInfo);
		payFlow.setPayManager(this);
		payFlow.start();
		setPayFlow(payFlow);

	}

	/**
	 * 直冲卡密支付
	 */
	public void startDirectCardPay(
			PayCenterViewController order, ExchangeInfo exchangeInfo,
			TopLevelPayChannel payChannel,CallbackExtraHolder callbackInfo,
			ActionInfo actionInfo, ViewControllerManager manager) {
		if(checkParams(exchangeInfo, payChannel, manager)){
			PayFlow payFlow;
			// The body is the same as startCardPay: a CardPayFlow around order, with the same
			// setters called.
			payFlow = new CardPayFlow(order);

			payFlow.setManager(manager);
			payFlow.setExchangeInfo(exchangeInfo);
			payFlow.setChannel(payChannel);
			payFlow.setCallbackInfo(callbackInfo);
			payFlow.setActionInfo(actionInfo);
			payFlow.setPayManager(this);
			payFlow.start();

			setPayFlow(payFlow);
		}

	}

	/**
	 * 卡密支付
	 */
	public void startCardPay(PayCenterViewController order,
			ExchangeInfo exchangeInfo, TopLevelPayChannel payChannel,
			CallbackExtraHolder callbackInfo, ActionInfo actionInfo,
			ViewControllerManager manager) {

		if(checkParams(exchangeInfo, payChannel, manager)){
			PayFlow payFlow;
			payFlow = new CardPayFlow(order);
			payFlow.setManager(manager);
			payFlow.setExchangeInfo(exchangeInfo);
			payFlow.setChannel(payChannel);
			payFlow.setCallbackInfo(callbackInfo);
			payFlow.setActionInfo(actionInfo);
			payFlow.setPayManager(this);
			payFlow.start();

			setPayFlow(payFlow);
		}

	}

	/**
	 * 界面退出的时候执行
	 */
	public void release(){
		// The flow is destroyed first, then the order reference is dropped.
		releaseFlow();
		if (payOrder != null) {
			payOrder = null;
		}

	}

	/**
	 * 释放当前流程
	 */
	public void releaseFlow(){
		if(this.mPayFlow != null){
			Logger.debug(getClass(), "destory mPayFlow " + this.mPayFlow);
			// destroy is called before the field is cleared, and a second call finds null and does
			// nothing, so each flow is destroyed only once.
			this.mPayFlow.destroy();
			this.mPayFlow = null;
		}
	}

	/**
	 * 如果已经存在一个流程，那么释放之
	 */
	private void setPayFlow(PayFlow flow){
		// 每有一个新的流程启动，就需要释放目前正在处理的流程
		releaseFlow();
		// The flow destroyed just before this line is the one that was current until now. It is
		// never the new flow, even when the same instance is passed in again.
		this.mPayFlow = flow;
	}
}
