/*
 * Lists the views the UI can switch to, each with a fixed int code. ControllerManager routes UI
 * commands by these code ranges.
 */
package com.bridetra.platform.controllermanager;

/**
 * ui跳转指令
 *
 */
public enum ViewType {
	
	/**
	 * The declaration order does not follow the codes, so ordinal() differs from getValue(); for
	 * example, VT_FloatView has ordinal 0 but code 308.
	 */
	VT_FloatView ( 308 ),
	VT_BDUserLoginView ( 101 ),
	VT_BDUserRegisterView( 111 ),
	VT_BDForgetPswView( 112 ),
	VT_BDFixPswView( 113 ),
	VT_BDBindPhoneView( 114 ),
	VT_BDUpgradeView( 118 ),
	VT_BDBindLoginView( 119 ),
	VT_BD91ForgetPsw( 115 ),
	VT_BDTYEPLAYERVIEW( 116 ),
	VT_BD91FIXPSW( 117 ),
	VT_BDExtendView( 120 );

	private final int value;
	private ViewType( int i ){
		value = i;
	}
	public int getValue(){
		return value;
	}

}
