/*
 * Models an owned item as a Property: createPropertyInfo binds each wire key, such as "expiredate"
 * or "is_free", to an accessor object that reads or writes one field. The params field holds an
 * encrypted JSON string. getParam and setParam decrypt it with the shared cipher and work on one
 * key, and setParam encrypts the whole object back.
 */
package com.talvetro.gamecenter.resource;

import android.util.Log;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Item extends Property {

  private static final long serialVersionUID = -824550331057897653L;

  private static String NAME = "Item";

  private static final String KEY_PRODUCT = "product";

  private static final String KEY_EXPIRE_DATE = "expiredate";

  private static final String KEY_ITEM_COUNT = "itemcount";

  private static final String KEY_CREATED = "created";

  private static final String KEY_UPDATED = "updated";

  /**
   * 商品信息
   */
  public Product product;

  /**
   * 过期时间
   */
  public long expireDate;

  public boolean enableCoinsPay;

  public boolean isFree;

  /**
   * 商品的数量
   */
  public int itemCount;

  /**
   * 该item的创建时间戳
   */
  public long created;

  public long updated;

  public String myId;

  public String params;

  /**
   * Shared by every Item, and both getParam and setParam use it, so whatever setParam writes can
   * be decrypted again by getParam.
   */
  private static final com.talvetro.lib.utils.StringCipher paramsCipher = new com.talvetro.lib.utils.StringCipher("skynet_p");

  @Override
  public String getRegisterName() {
    return "Item";
  }

  /**
   * Returns null when params is null, when decryption yields null, or when the key is absent,
   * because JSONObject.getString throws JSONException for a missing key and the empty catch
   * swallows it.
   */
  private String getParam(String name) {
    String value = null;
    if (params != null) {
      String json = paramsCipher.decrypt(params);
      if (json == null) {
        Log.e("Item", "wrong params:" + params);
      } else {
        try {
          JSONObject object = new JSONObject(json);
          value = object.getString(name);
        } catch (JSONException e) {

        }
      }
    }
    return value;
  }

  /**
   * Only updates params that already exist; a null params is left null. On success the decrypted
   * object gets name set to value and is encrypted back into params, while a decrypt or JSON
   * failure leaves params unchanged.
   */
  private void setParam(String name, String value) {
    if (params != null) {
      String json = paramsCipher.decrypt(params);
      if (json == null) {
        Log.e("Item", "wrong params:" + params);
      } else {
        try {
          JSONObject object = new JSONObject(json);
          object.put(name, value);
          params = paramsCipher.encrypt(object.toString());
        } catch (JSONException e) {

        }
      }
    }
  }

  public static ClassInfo createPropertyInfo() {
    ClassInfo info = new ClassPropertyInfo(Item.class, NAME);
    HashMap<String, com.talvetro.gc.property.PropertyInfo> properties = info.properties;
    properties.put(KEY_PRODUCT, new ProductPropertyInfo(Product.class));
    properties.put(KEY_EXPIRE_DATE, new ExpireDatePropertyInfo(KEY_EXPIRE_DATE));
    properties.put(KEY_ITEM_COUNT, new ItemCountPropertyInfo(KEY_ITEM_COUNT));
    properties.put(KEY_CREATED, new CreatedPropertyInfo(KEY_CREATED));
    properties.put(KEY_UPDATED, new UpdatedPropertyInfo(KEY_UPDATED));
    properties.put("enable_coin_payment", new EnableCoinPaymentPropertyInfo(
        "enable_coin_payment"));
    properties.put("is_free", new IsFreePropertyInfo("is_free"));
    properties.put("params", new ParamsPropertyInfo("params"));
    return info;
  }

}
