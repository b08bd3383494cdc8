package com.baidu.platformsdk.paycenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a channel's name, amounts, discount and the allowed card-number and password lengths. The
 * lists start empty, but the setters accept any list, null included.
 */
public class PayChannelInfo {
	private String name;
	private List<Long> amounts = new ArrayList<Long>();
	private double discount;

	/**
	 * 账号长度
	 */
	private List<Integer> numberLengths = new ArrayList<Integer>(1);
	//密码长度
	private List<Integer> passwordLengths = new ArrayList<Integer>(1);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public List<Integer> getNumberLengths() {
		return numberLengths;
	}

	public void setNumberLengths(List<Integer> lengths) {
		this.numberLengths = lengths;
	}

	public List<Integer> getPasswordLengths() {
		return passwordLengths;
	}

	public void setPasswordLengths(List<Integer> passwordLengths) {
		this.passwordLengths = passwordLengths;
	}

	public List<Long> getAmounts() {
		return amounts;
	}

	public void setAmounts(List<Long> amounts) {
		this.amounts = amounts;
	}
}
