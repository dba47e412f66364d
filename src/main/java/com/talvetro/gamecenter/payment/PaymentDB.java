/*
 * Keeps pending payment orders in the SQLite table "payment" so they can be read back later. Order
 * id and payment JSON are both encoded with StringCodec before writing. Reads decode each payment
 * column and parse it into a PaymentRecord. One lazily created instance wraps DatabaseHelper,
 * built from the context passed on the first getInstance call.
 */
package com.talvetro.gamecenter.payment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gc.DatabaseHelper;
import com.talvetro.lib.parser.Parser;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.StringCodec;

import java.util.ArrayList;

public class PaymentDB
{
    private static PaymentDB instance;
    private static StringCodec codec = StringCodec.getInstance();
    private static final String TABLE_NAME = "payment";
    private static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_PAYMENT = "payment";
    private DatabaseHelper dbHelper;

    private PaymentDB(Context context)
    {
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    public static PaymentDB getInstance(Context context)
    {
        // Later calls ignore their context argument and return the instance built on the first
        // call.
        if (instance == null)
            instance = new PaymentDB(context);
        return instance;
    }

    public void saveRequestOrder(String orderId, String paymentJson)
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try
        {
            // The id is stored encoded, so deleteRequestOrder must encode the same way for its
            // where clause to match. Errors are caught and only logged when AppConfig.DEBUG is
            // set, so callers get no failure signal.
            database.execSQL("insert into payment(order_id,payment) values(?,?)", new Object[] { codec.encode(orderId), codec.encode(paymentJson) });
            LogUtil.e("PaymentDB", new StringBuilder("add orderId:").append(orderId).append(" into check list").toString());
        }
        catch (Exception ex)
        {
            if (AppConfig.DEBUG)
                Log.e("paymentDB", "insert order error", ex);
        }
    }

    public void deleteRequestOrder(String orderId)
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        // The delete runs in a transaction. It is marked successful only after execSQL returns, so
        // an exception leaves it unmarked and endTransaction in finally rolls it back.
        database.beginTransaction();
        try
        {
            database.execSQL("delete from payment where order_id = ?", new Object[] { codec.encode(orderId) });
            database.setTransactionSuccessful();
            return;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Lets a caller pass a database it already holds. The no-argument overload uses the helper's
     * writable database instead.
     */
    public ArrayList<PaymentRecord> getAllPayments(SQLiteDatabase db)
    {
        return queryPayments(db);
    }

    private static ArrayList<PaymentRecord> queryPayments(SQLiteDatabase database)
    {
        ArrayList<PaymentRecord> list = new ArrayList<PaymentRecord>();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from payment", null);
            while (cursor.moveToNext())
            {
                String payment = cursor.getString(cursor.getColumnIndexOrThrow("payment"));
                // Rows with a null payment column are skipped rather than parsed.
                if (payment != null)
                {
                    // 121 selects the parser for stored payment records
                    Parser parser = ParserFactory.create(121, codec.decode(payment));
                    // A row that fails to parse is skipped while the loop goes on, so one bad
                    // record does not hide the others.
                    try
                    {
                        list.add((PaymentRecord)parser.parse());
                    }
                    catch (Exception ex)
                    {
                        if (AppConfig.DEBUG)
                            ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A failure in the query or cursor walk returns null instead of a partial list.
            // Callers must handle both null and an empty list. The finally block still closes the
            // cursor.
            return null;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public ArrayList<PaymentRecord> getAllPayments()
    {
        // Opens the writable database through the shared helper. Reading through it needs no
        // separate readable handle.
        return queryPayments(this.dbHelper.getWritableDatabase());
    }
}
