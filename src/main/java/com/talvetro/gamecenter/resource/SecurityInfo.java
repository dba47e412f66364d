/*
 * Holds a user's phone, a verification flag and three share permissions as a Property registered
 * under "Security". createPropertyInfo binds the phone key and the three share keys to accessor
 * objects, such as SinaShareAllowedProperty, which cast the Property back to SecurityInfo to reach
 * the matching field.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

import java.util.HashMap;

public class SecurityInfo extends Property {
	private static String NAME = "Security";

	private static final long serialVersionUID = 8488728999907640469L;

	private static final String KEY_SINA_SHARE = "allow_achivement_send_weibo_sina";
	private static final String KEY_RENREN_SHARE = "allow_achivement_send_weibo_renren";
	private static final String KEY_TENCENT_SHARE = "allow_achivement_send_weibo_tencent";

	public String phone;
	private boolean verified;

	public boolean sinaShareAllowed, renrenShareAllowed, tencentShareAllowed;

	@Override
	public String getRegisterName() {
		return "Security";
	}

	/**
	 * Copies only phone and verified; the three share flags keep their current values. A null
	 * source fails at once with NullPointerException.
	 */
	private void copyFrom(SecurityInfo security) {
		if (security == null) {
			throw new NullPointerException("security is null");
		}

		this.phone = security.phone;
		this.verified = security.verified;
	}

	public static final ClassInfo createPropertyInfo() {
		ClassInfo info = new SecurityPropertyInfo(SecurityInfo.class, NAME);
		HashMap<String, com.talvetro.gc.property.PropertyInfo> map = info.properties;
		map.put("phone", new PhonePropertyInfo("phone"));
		map.put(KEY_SINA_SHARE, new SinaShareAllowedProperty(KEY_SINA_SHARE));
		map.put(KEY_RENREN_SHARE,
				new RenrenShareAllowedProperty(KEY_RENREN_SHARE));
		map.put(KEY_TENCENT_SHARE,
				new TencentShareAllowedProperty(KEY_TENCENT_SHARE));

		return info;
	}
}
