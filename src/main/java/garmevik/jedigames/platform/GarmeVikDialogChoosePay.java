/*
 * Shows a dialog for choosing a payment method that cannot be closed with the back key. Each
 * method's button is shown or hidden from static flags in GarmeVikPlatform and GarmeVikSDKBean,
 * read once in onCreate. A tap hands the choice to GarmeVikPlatform and then closes the dialog,
 * except card pay, which leaves it open. The close button cancels and reports code 1 to the game
 * through doCpPayCallback.
 */
package garmevik.jedigames.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GarmeVikDialogChoosePay extends Dialog {
    protected Context mContext;
    protected Button btnClose;
    protected TextView title;

    protected Button chooseGooglePay;
    protected Button chooseInnerPay;
    protected Button chooseCardPay;
    protected Button chooseChannelPay;
    protected Button chooseNLPay;
    protected String titleName;

    protected float price;

    public GarmeVikDialogChoosePay(@NonNull Context context, AttributeSet attrs, float price,
                                String title) {
        // The theme comes from GarmeVikResourcesManager, while the layout and view ids below come
        // from GarmeVikRESFinder.
        super(context, GarmeVikResourcesManager.getStyleId(context,"mango_sdk_dialog"));
        this.mContext = context;
        this.price = price;
        this.titleName = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, GarmeVikRESFinder.getId(mContext, "layout",
                "garmevik_activity_choose_pay"), null);
        // This works together with the empty onBackPressed, so only the buttons can close the
        // dialog.
        setCancelable(false);
        setContentView(contentView);

        btnClose = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "btnClose"));

        chooseGooglePay = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "choose_google_pay"));
        chooseInnerPay = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "choose_inner_pay"));
        chooseCardPay = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "choose_card_pay"));
        chooseChannelPay = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "choose_channel_pay"));
        chooseNLPay = (Button)findViewById(GarmeVikRESFinder.getId(mContext, "id", "choose_nl_pay"));
        title = (TextView)findViewById(GarmeVikRESFinder.getId(mContext, "id", "title"));
        // The card button's background changes only when charge_type_gate is exactly 1. This
        // happens before the visibility checks, so it applies even if the button ends up hidden.
        if (GarmeVikSDKBean.charge_type_gate == 1){
            chooseCardPay.setBackgroundResource(GarmeVikResourcesManager.getDrawableId(mContext, "garmevik_choose_gate"));
        }

        // For each int flag, 0 hides the button and any other value shows it.
        if (GarmeVikPlatform.canuseGoogle == 0){
            chooseGooglePay.setVisibility(View.GONE);
        } else {
            chooseGooglePay.setVisibility(View.VISIBLE);
        }
        if (GarmeVikPlatform.canUsePassion == 0){
            chooseInnerPay.setVisibility(View.GONE);
        } else {
            chooseInnerPay.setVisibility(View.VISIBLE);
        }
        if (GarmeVikPlatform.canuseNL == 0){
            chooseNLPay.setVisibility(View.GONE);
        } else {
            chooseNLPay.setVisibility(View.VISIBLE);
        }
        if (GarmeVikPlatform.canUsePlatformCoin == 0){
            chooseCardPay.setVisibility(View.GONE);
        } else {
            chooseCardPay.setVisibility(View.VISIBLE);
        }
        // Compared as text: GarmeVikApplication stores "0" when IS_CHANNEL_OPEN is missing, and a
        // manifest value of 1 becomes "1", which shows the button.
        if (GarmeVikSDKBean.is_channel_open.equals("0")){
            chooseChannelPay.setVisibility(View.GONE);
        } else {
            chooseChannelPay.setVisibility(View.VISIBLE);
        }

        // A null or empty title keeps the text set in the layout.
        if (titleName != null && !titleName.isEmpty())
            title.setText(titleName);

        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is removed before the game gets cancel code 1, so the game's callback
                // runs with the dialog already closed.
                removeDiaog();
                GarmeVikPlatform.getInstance().doCpPayCallback(1, "充值取消");
            }
        });

        chooseGooglePay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform is called before removal, so the chosen flow starts while the
                // dialog is still showing.
                GarmeVikPlatform.getInstance().chooseGoogle();
                removeDiaog();
            }
        });

        chooseInnerPay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikPlatform.getInstance().chooseInnerPay();
                removeDiaog();
            }
        });

        chooseCardPay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No removeDiaog here: the dialog stays open after card pay is chosen.
                GarmeVikPlatform.getInstance().chooseCardPay();
            }
        });

        chooseChannelPay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikPlatform.getInstance().chooseChannelPay();
                removeDiaog();
            }
        });

        chooseNLPay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikPlatform.getInstance().chooseNLPay();
                removeDiaog();
            }
        });
    }

    /**
     * Any exception from show() is printed rather than passed to the caller.
     */
    public void showDialog(){
        try{
            show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * cancel() runs any registered cancel listener before dismissing.
     */
    public void removeDiaog(){
        cancel();
    }

    /**
     * Left empty so the back key does nothing while choosing.
     */
    @Override
    public void onBackPressed() {
    }
}
