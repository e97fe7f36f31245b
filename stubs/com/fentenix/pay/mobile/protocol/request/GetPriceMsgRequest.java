package com.fentenix.pay.mobile.protocol.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the pricing request: it keeps the values set, by name.
 */
public class GetPriceMsgRequest {
	public final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setAppId(String v) { values.put("AppId", v); }
	public void setWaresId(String v) { values.put("WaresId", v); }
	public void setAppUserId(String v) { values.put("AppUserId", v); }
	public void setQuantity(int v) { values.put("Quantity", v); }
	public void setPrice(int v) { values.put("Price", v); }
	public void setExOrderNo(String v) { values.put("ExOrderNo", v); }
	public void setSignValue(String v) { values.put("SignValue", v); }
	public void setPricingMode(int v) { values.put("PricingMode", v); }
	public void setCpPrivateInfo(String v) { values.put("CpPrivateInfo", v); }
	public void setNotifyUrl(String v) { values.put("NotifyUrl", v); }
	public void setAcid(String v) { values.put("Acid", v); }
	public void setDeviceInfo(String v) { values.put("DeviceInfo", v); }
}
