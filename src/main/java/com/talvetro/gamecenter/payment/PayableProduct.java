package com.talvetro.gamecenter.payment;

import org.json.JSONObject;

/**
 * One product of the game's list on the server.
 */
public class PayableProduct
{
    public final String id;
    public final String name;
    public final float price;

    PayableProduct(JSONObject json)
    {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.price = (float)json.optDouble("price");
    }
}
