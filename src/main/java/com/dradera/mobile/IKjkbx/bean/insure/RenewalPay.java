package com.dradera.mobile.IKjkbx.bean.insure;

/*续期银行*/

public class RenewalPay {
}
