/*
 * Builds a prepaid-card payment form with two modes. In payMode 2 it takes mobile recharge cards,
 * with an operator picker and a face-value picker. In any other mode it takes card types read from
 * shared preferences, and the user types the face value into the game-card field. The constructor
 * inflates the landscape or portrait layout and fills the parallel cardTypes/cardTypeLabels lists
 * and the face values through initChannels. It then wires the inputs, length filters and helper
 * listener classes, which call back into this page. Taps reach onClick, which opens a picker or
 * runs submitPayment; that method validates the input, may ask for confirmation in a dialog, and
 * finally calls startPay, which hands everything to PayDispatcher.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.openid.IpayAccountApi;
import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.pay.mobile.iapppaysecservice.calc.PayAmountCalculator;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ChannelProvider;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PayDispatcher;
import com.fentenix.pay.mobile.iapppaysecservice.utils.AmountFormatter;
import com.fentenix.pay.mobile.iapppaysecservice.utils.CardNoFormatter;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.SpPrefs;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatReporter;
import com.fentenix.plat.MyApplication;
import com.fentenix.ui.resource.ResourceUtil;
import com.fentenix.ui.widget.DialogHelper;
import com.fentenix.ui.widget.TitleBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form view and its own click listener; the many helper listeners built in the constructor receive
 * this instance and read or change its package-visible fields.
 */
public class PayConfirmPage extends LinearLayout implements View.OnClickListener
{
    /**
     * Log tag derived from the class name.
     */
    static final String TAG = PayConfirmPage.class.getSimpleName();
    Context context;
    /**
     * Shared-preference store read by initChannels for the non-mobile card types.
     */
    SpPrefs prefs;
    
    /**
     * Parallel to cardTypes: the entry at the same index is the text shown for that type in the
     * operator picker.
     */
    List<String> cardTypeLabels;		// 卡类型labels
    /**
     * In payMode 2 these are channel ids such as "shenzhoufu_pay_szx"; in other modes they are the
     * first '#'-separated field of each stored "dianka_" entry.
     */
    List<String> cardTypes;			// 卡类型
    /**
     * Maps each mobile channel id to the code "0", "1" or "2" passed to startPay; it is only
     * created in payMode 2, and submitPayment only reads it in that mode.
     */
    private Map<String, String> cardTypeCodes;
    /**
     * Integer amounts kept as strings, in hundredths of the unit that showBalance displays, e.g.
     * "1000" is shown as 10.
     */
    List<String> faceValues;			// 面额列表
    /**
     * Overwritten in the constructor from payParams, so the default of 2 only holds until then.
     */
    int payMode = 2;			// 支付渠道id
    /**
     * Index into cardTypes/cardTypeLabels of the selected type; it starts at 0, the entry the
     * constructor shows.
     */
    int cardTypeIndex = 0;
    /**
     * Index into faceValues of the selected face value, read by submitPayment in payMode 2 and
     * used as the checked item of the face-value dialog.
     */
    int faceValueIndex = 0;
    boolean isCharge;
    private TitleBar titleBar;
    private ViewGroup operatorLayout;
    private ViewGroup faceValueLayout;
    private ViewGroup gameCardLayout;
    TextView keyTypeView;
    private TextView faceValueView;
    EditText cardNoInput;
    Button clearCardNoButton;
    TextView cardNoErrorTips;
    EditText pwdInput;
    Button clearPwdButton;
    TextView pwdErrorTips;
    EditText gameCardValue;
    Button clearValueButton;
    Button submitButton;
    private boolean fromPay;
    private boolean fromAibei;
    private PayParams payParams;
    
    /**
     * Upper lengths for the mobile-card inputs; the filters allow these plus a quarter extra, e.g.
     * 19 + 19 / 4 = 23 characters.
     */
    int cardNoMaxLength = 19;
    int pwdMaxLength = 21;
    /**
     * Minimum trimmed lengths that updateSubmitState requires before enabling submit in payMode 2.
     */
    int cardNoMinLength = 10;
    int pwdMinLength = 8;
    /**
     * Exact card-number and password lengths for the selected non-mobile card type;
     * applyCardTypeLimits overwrites these defaults.
     */
    int cardNoLength = 20;
    int pwdLength = 15;
    /**
     * Minimum password length that enables submit outside payMode 2; applyCardTypeLimits sets it
     * for every card type, not only SNDACARD.
     */
    int pwdMinLengthSndaCard = 8;
    
    /**
     * Accepted digit counts for mobile card numbers in submitPayment; any other length is
     * rejected.
     */
    private int[] cardNoLengths = new int[]{10, 15, 17, 19};
    /**
     * Accepted digit counts for mobile card passwords in submitPayment.
     */
    private int[] pwdLengths = new int[]{8, 17, 18, 19, 21};

    /**
     * Builds the whole form. payParams must already be set when initChannels runs, because the
     * face-value filtering reads its price, and initChannels must run before the length filters
     * are set so that cardNoLength/pwdLength reflect the first card type.
     */
    public PayConfirmPage(Context context, PayParams payParams, boolean isCharge, boolean isFromPay,
            boolean isFromAibei)
    {
        super(context);
        Logger.debug( "isCharge:" + isCharge + " isFromPay:"+ isFromPay + " isFromAibei:" + isFromAibei);
        // Created before initChannels, which adds to this list.
        this.faceValues = new ArrayList<String>();
        this.context = context;
        this.fromPay = isFromPay;
        this.fromAibei = isFromAibei;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Picks the landscape layout only when the SDK-wide screen type is landscape; every other
        // value gets the portrait layout.
        if (SDKApi.mScreenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            inflater.inflate(ResourceUtil.getLayout(context, "aipay_no_card_pay_h"), this);
        } else
        {
            inflater.inflate(ResourceUtil.getLayout(context, "aipay_no_card_pay_v"), this);
        }
        
        this.payParams = payParams;
        this.isCharge = isCharge;
        // payMode decides the mode for the rest of the page: 2 is mobile cards, anything else uses
        // card types read from preferences.
        this.payMode = this.payParams.getPayMode();
        this.prefs = new SpPrefs(context);

        // Fills cardTypes, cardTypeLabels and faceValues; outside payMode 2 it also applies the
        // first type's length limits.
        initChannels();

        // title
        this.titleBar = new TitleBar(context, findViewById(ResourceUtil.getId(context, "v_title_aipay")));
        // The title bar's back action is handed to a listener that holds this page.
        this.titleBar.setBackListener(new TitleBackListener(this));
        this.titleBar.setTitle(payParams.title);
        this.operatorLayout = (ViewGroup) findViewById(ResourceUtil.getId(context, "operatorLayout"));
        this.faceValueLayout = (ViewGroup) findViewById(ResourceUtil.getId(context, "faceValueLayout"));
        this.gameCardLayout = (ViewGroup) findViewById(ResourceUtil.getId(context, "game_card_layout"));
        this.gameCardValue = (EditText) findViewById(ResourceUtil.getId(context, "game_card_value"));
        this.clearValueButton = (Button) findViewById(ResourceUtil.getId(context, "btn_clear_value"));
        clearValueButton.setOnClickListener(new ClearValueClickListener(this));
        gameCardValue.addTextChangedListener(new GameCardValueWatcher(this));
        this.gameCardValue.setOnFocusChangeListener(new GameCardValueFocusListener(this));
        this.submitButton = (Button) findViewById(ResourceUtil.getId(context, "btn_submit"));
        // Submit starts disabled; updateSubmitState enables it once the inputs are long enough.
        this.submitButton.setEnabled(false);
        this.keyTypeView = (TextView) findViewById(ResourceUtil.getId(context, "keyType"));
        this.faceValueView = (TextView) findViewById(ResourceUtil.getId(context, "faceValue"));
        this.cardNoInput = (EditText) findViewById(ResourceUtil.getId(context, "pay_no"));
        this.clearCardNoButton = (Button) findViewById(ResourceUtil.getId(context, "btn_clear_no"));
        this.cardNoErrorTips = (TextView) findViewById(ResourceUtil.getId(context, "tv_no_err_tips_aipay"));
        clearCardNoButton.setOnClickListener(new ClearCardNoClickListener(this));
        // Attaches the formatter to the card-number field; submitPayment strips spaces from the
        // text, so formatted input still validates.
        new CardNoFormatter(cardNoInput);
        // Length limits leave a quarter of the digit count as extra room beyond the digits. For
        // example, payMode 2 allows 19 + 4 = 23 characters; a QQCARD with cardNoLength 9 allows 9
        // + 2 = 11.
        if (this.payMode == 2)
        {
            this.cardNoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.cardNoMaxLength + this.cardNoMaxLength / 4) });
        } else
        {
            this.cardNoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.cardNoLength + this.cardNoLength / 4) });
        }
        cardNoInput.addTextChangedListener(new CardNoWatcher(this));
        cardNoInput.setOnFocusChangeListener(new CardNoFocusListener(this));
        this.pwdInput = (EditText) findViewById(ResourceUtil.getId(context, "pay_pass"));
        this.clearPwdButton = (Button) findViewById(ResourceUtil.getId(context, "btn_clear_pass"));
        this.pwdErrorTips = (TextView) findViewById(ResourceUtil.getId(context, "tv_pwd_err_tips_aipay"));
        clearPwdButton.setOnClickListener(new ClearPwdClickListener(this));
        new CardNoFormatter(pwdInput);
        // Same rule for the password: 21 + 5 = 26 characters in payMode 2, or 15 + 3 = 18 with the
        // default pwdLength.
        if (this.payMode == 2)
        {
            this.pwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.pwdMaxLength + this.pwdMaxLength / 4) });
        } else
        {
            this.pwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.pwdLength + this.pwdLength / 4) });
        }
        pwdInput.addTextChangedListener(new PwdWatcher(this));
        pwdInput.setOnFocusChangeListener(new PwdFocusListener(this));
        cardNoInput.setOnEditorActionListener(new CardNoEditorActionListener(this));
        pwdInput.setOnEditorActionListener(new PwdEditorActionListener(this));

        // Shows the first operator or card type only when at least one exists; otherwise the field
        // keeps its layout text.
        if (this.cardTypeLabels.size() > 0)
        {
            keyTypeView.setText(this.cardTypeLabels.get(0));
        }
        if (this.isCharge)
        {
            this.submitButton.setText("");
        } else
        {
            this.submitButton.setText("");
        }
        // In payMode 2 the first face value is shown through showBalance, converted from
        // hundredths. Other modes hide the face-value picker and show the typed game-card value
        // field instead.
        if (this.payMode == 2)
        {
            if (this.faceValues.size() > 0)
            {
                faceValueView.setText(this.faceValues.get(0));
                showBalance(this.faceValues.get(0));
            }
            StatReporter.onEvent("22601", null);
        } else
        {
            StatReporter.onEvent("22701", null);
            this.faceValueLayout.setVisibility(View.GONE);
            this.gameCardLayout.setVisibility(View.VISIBLE);
        }

        this.submitButton.setOnClickListener(this);
        this.operatorLayout.setOnClickListener(this);
        this.faceValueLayout.setOnClickListener(this);
        // A second watcher on the game-card value field, separate from the one added earlier.
        this.gameCardValue.addTextChangedListener(new GameCardValueEnableWatcher(this));
        // The card-number key listener is chosen from the type at cardTypeIndex at construction
        // time; SNDACARD gets its own listener and every other type gets the digits listener.
        if (this.cardTypes.size() > 0 && "SNDACARD".equalsIgnoreCase(this.cardTypes.get(this.cardTypeIndex)))
        {
            this.cardNoInput.setKeyListener(new SndaCardNoKeyListener(this));
        } else
        {
            this.cardNoInput.setKeyListener(new CardNoDigitsKeyListener(this));
        }
        this.pwdInput.setKeyListener(new PwdKeyListener(this));
    }

    /**
     * Sets the exact card-number length, exact password length and minimum password length for a
     * non-mobile card type. Matching ignores case. For example, "QQCARD" gives 9, 12 and 12, and
     * "SNDACARD" gives 15, 9 and 8. An empty type returns at once, and a type that matches no
     * branch keeps the previous values.
     */
    final void applyCardTypeLimits(String cardType)
    {
        if (TextUtils.isEmpty(cardType)) return;
        Logger.debug("cardType:" + cardType);
        
        if (cardType.equalsIgnoreCase(""))
        {
            this.cardNoLength = 13;
            this.pwdLength = 10;
            this.pwdMinLengthSndaCard = 10;
        } else if (cardType.equalsIgnoreCase("SNDACARD"))
        {
            this.cardNoLength = 15;
            this.pwdLength = 9;
            this.pwdMinLengthSndaCard = 8;
        } else if (cardType.equalsIgnoreCase("QQCARD"))
        {
            this.cardNoLength = 9;
            this.pwdLength = 12;
            this.pwdMinLengthSndaCard = 12;
        } else if (cardType.equalsIgnoreCase("WANMEI"))
        {
            this.cardNoLength = 10;
            this.pwdLength = 15;
            this.pwdMinLengthSndaCard = 15;
        } else if (cardType.equalsIgnoreCase("NETEASE"))
        {
            this.cardNoLength = 13;
            this.pwdLength = 9;
            this.pwdMinLengthSndaCard = 9;
        } else if (cardType.equalsIgnoreCase("ZONGYOU"))
        {
            this.cardNoLength = 15;
            this.pwdLength = 15;
            this.pwdMinLengthSndaCard = 15;
        } else if (cardType.equalsIgnoreCase(""))
        {
            this.cardNoLength = 20;
            this.pwdLength = 12;
            this.pwdMinLengthSndaCard = 12;
        } else if (cardType.equalsIgnoreCase(""))
        {
            this.cardNoLength = 16;
            this.pwdLength = 8;
            this.pwdMinLengthSndaCard = 8;
        } else if (cardType.equalsIgnoreCase("TIANXIA"))
        {
            this.cardNoLength = 15;
            this.pwdLength = 8;
            this.pwdMinLengthSndaCard = 8;
        } else if (cardType.equalsIgnoreCase("JUNNET"))
        {
            this.cardNoLength = 16;
            this.pwdLength = 16;
            this.pwdMinLengthSndaCard = 16;
        }

        // Logs the three lengths now in effect, whether or not a branch matched.
        Logger.debug("mDiankaCardnoLength:mDiankaPwdMaxLength:mDiankaPwdMinLength = " + this.cardNoLength +":"
                + this.pwdLength + ":" + this.pwdMinLengthSndaCard);
        
    }

    /**
     * Hands the payment to PayDispatcher with the shared pricing info. The amount argument is
     * passed only for a charge and as 0 otherwise, but it is always sent as a string in the last
     * argument. submitPayment and the confirm-dialog listeners pass the face value here, not the
     * bill price.
     */
    final void startPay(String cardTypeCode, int payAmount, String cardNo, String pwd)
    {
        PayDispatcher.pay((Activity) this.context, this.isCharge, this.payMode, MyApplication.getInstance().mPricingMessageResponse.getPricingInfo(),
                this.payParams, this.isCharge ? payAmount : 0, new PayResultCallback(this), cardNo, pwd, cardTypeCode, "" + payAmount);
    }

    /**
     * Returns the face values of a channel that can be offered. The bill price comes from
     * PayAmountCalculator, and diff is that price minus the account balance. Example: price 1000
     * and balance 300 give diff 700; from the list "500", "1000", "3000", the first filter keeps
     * "1000" and "3000".
     */
    final List<String> getAvailableFaceValues(String channelId)
    {
        new ArrayList<String>();
        int billPrice = PayAmountCalculator.calculate(this.payParams, MyApplication.getInstance().mPricingMessageResponse.getPricingInfo());
        int diff = billPrice - IpayAccountApi.getInstance().mBalance;
        List<String> originList = null;
        // Any channel id other than the szx and unicom ids reads the telecom list.
        if ("shenzhoufu_pay_szx".equalsIgnoreCase(channelId))
        {
            originList = ChannelProvider.getInstance(this.context).getFaceValues("shenzhoufu_pay_szx");
        } else if ("shenzhoufu_pay_unicom".equalsIgnoreCase(channelId))
        {
            originList = ChannelProvider.getInstance(this.context).getFaceValues("shenzhoufu_pay_unicom");
        } else
        {
            originList = ChannelProvider.getInstance(this.context).getFaceValues("shenzhoufu_pay_telecom");
        }
        List<String> resultList = new ArrayList<String>();
        // Each value is parsed as an int, so a non-numeric entry throws NumberFormatException.
        for (String v : originList)
        {
            // When both flags are set, values covering the gap left by the balance are kept.
            if (this.fromPay && this.fromAibei)
            {
                if (Integer.parseInt(v) >= diff)
                {
                    resultList.add(v);
                }
            }
            // When paying without the balance, only values at least the full bill price are kept.
            if (this.fromPay && !this.fromAibei)
            {
                if (Integer.parseInt(v) >= billPrice)
                {
                    resultList.add(v);
                }
            }
            // Without fromPay every value is kept unfiltered.
            if (!this.fromPay)
            {
                resultList.add(v);
            }
        }
        return resultList;
    }

    /**
     * Sets up the card-type lists for the current mode. A channel is listed only if it has at
     * least one usable face value, so cardTypes, cardTypeLabels and the operator picker stay
     * index-aligned.
     */
    private void initChannels()
    {
        this.cardTypes = new ArrayList<String>();
        this.cardTypeLabels = new ArrayList<String>();
        if (this.payMode == 2)
        {
            this.cardTypeCodes = new HashMap<String, String>();
            this.cardTypeCodes.put("shenzhoufu_pay_szx", "0");
            this.cardTypeCodes.put("shenzhoufu_pay_unicom", "1");
            this.cardTypeCodes.put("shenzhoufu_pay_telecom", "2");
            
            // faceValues is filled from the first channel, in szx, unicom, telecom order, that has
            // any usable values; later channels only add their type and label.
            List<String> szxValue = getAvailableFaceValues("shenzhoufu_pay_szx");
            if (szxValue.size() > 0)
            {
                this.faceValues.addAll(szxValue);
                this.cardTypes.add("shenzhoufu_pay_szx");
                this.cardTypeLabels.add(ResourceUtil.getString(getContext(), "aipay_op_yidong"));
            }
            List<String> unicomvalue = getAvailableFaceValues("shenzhoufu_pay_unicom");
            if (unicomvalue.size() > 0)
            {
                if (this.faceValues.size() <= 0)
                {
                    this.faceValues.addAll(unicomvalue);
                }
                this.cardTypes.add("shenzhoufu_pay_unicom");
                this.cardTypeLabels.add(ResourceUtil.getString(getContext(), "aipay_op_liantong"));
            }
            List<String> telecomValue = getAvailableFaceValues("shenzhoufu_pay_telecom");
            if (telecomValue.size() > 0)
            {
                if (this.faceValues.size() <= 0)
                {
                    this.faceValues.addAll(telecomValue);
                }
                this.cardTypes.add("shenzhoufu_pay_telecom");
                this.cardTypeLabels.add(ResourceUtil.getString(getContext(), "aipay_op_dianxin"));
            }
            
        } else
        {
            // The number of stored card types comes from "dianka_num"; a missing key counts as 0,
            // and a non-numeric value throws.
            int dianKaNum = Integer.parseInt(this.prefs.getString("dianka_num", "0"));
            for (int i = 0; i < dianKaNum; i++)
            {
                // Each entry "dianka_i" holds "type#label"; empty entries are skipped, so the list
                // can be shorter than dianKaNum.
                String dianka = this.prefs.getString("dianka_" + i, "");
                if (!TextUtils.isEmpty(dianka))
                {
                    String elements[] = dianka.split("#");
                    String cardType = elements[0];
                    String cardTypeLabel = elements[1];
                    this.cardTypes.add(cardType);
                    this.cardTypeLabels.add(cardTypeLabel);
                }
            }
            // Applies the first listed type's lengths so that the constructor's filters and
            // updateSubmitState start from them.
            applyCardTypeLimits(this.cardTypes.get(0));
        }

    }

    /**
     * Shows a face value converted from hundredths: "1000" becomes 10. The quotient is truncated
     * to an int before formatting, so "1050" also shows 10.
     */
    final void showBalance(String faceValue)
    {
        BigDecimal b = new BigDecimal(faceValue);
        BigDecimal yuan = b.divide(new BigDecimal(100));

        this.faceValueView.setText(String.format(
                ResourceUtil.getString(this.context, "aipay_balance_yuan"), new Object[]
                {
                    Integer.valueOf(yuan.intValue())
                }));
    }

    /**
     * Validates the card number and password, then works out the face value and either pays at
     * once or shows a confirmation dialog whose listener continues the payment. Validation errors
     * only fill errMsg; they are reported as a statistics event, not shown in a toast.
     */
    final void submitPayment()
    {
        String cardNo = this.cardNoInput.getText().toString().trim();
        String pwd = this.pwdInput.getText().toString().trim();
        // Spaces are removed before any length check, so only the digits count.
        String realCardNo = cardNo.replaceAll(" ", "");
        String realPwd = pwd.replaceAll(" ", "");

        int payAmount;
        String errMsg = "";

        String cardTypeCode;
        if (TextUtils.isEmpty(realCardNo))
        {
            // 0 is View.VISIBLE, which shows the error tip under the field.
            this.cardNoErrorTips.setVisibility(0);
            errMsg = ResourceUtil.getString(this.context, "aipay_card_not_empty");
        } else if (TextUtils.isEmpty(realPwd))
        {
            this.pwdErrorTips.setVisibility(0);
            errMsg = ResourceUtil.getString(this.context, "aipay_pwd_not_empty");
        } else
        {
            // Mobile cards must match one of the allowed lengths exactly. For example, "1234 5678
            // 9012 345" becomes 15 digits and passes, while 16 digits fails.
            if (this.payMode == 2)
            {
                boolean cardPass = false;
                int[] arr$ = this.cardNoLengths;
                for (int len : arr$)
                {
                    if (len == realCardNo.length())
                    {
                        cardPass = true;
                        break;
                    }
                }
                if (!cardPass)
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_card_invalid");

                    this.cardNoInput.setSelected(true);
                    this.cardNoErrorTips.setVisibility(0);
                }
                boolean pwdPass = false;
                arr$ = this.pwdLengths;
                for (int len : arr$)
                {
                    if (len == realPwd.length())
                    {
                        pwdPass = true;
                        break;
                    }
                }
                if ((!pwdPass) && (TextUtils.isEmpty(errMsg)))
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_pwd_invalid");

                    this.pwdErrorTips.setVisibility(0);
                    this.pwdInput.setSelected(true);
                }
                if ((!pwdPass) && (!TextUtils.isEmpty(errMsg)))
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_casrdno_pwd_invalid");
                    this.cardNoInput.setSelected(true);
                }
            } else
            {
                // Other card types need exactly cardNoLength digits.
                if (realCardNo.length() != this.cardNoLength)
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_card_invalid");
                    this.cardNoErrorTips.setVisibility(0);
                    this.cardNoInput.setSelected(true);
                }
                // SNDACARD also accepts a password one shorter than pwdLength: with pwdLength 9,
                // both 8 and 9 pass.
                if ("SNDACARD".equalsIgnoreCase((String) this.cardTypes.get(this.cardTypeIndex)))
                {
                    if ((realPwd.length() != this.pwdLength) && (realPwd.length() != this.pwdLength - 1) && (TextUtils.isEmpty(errMsg)))
                    {
                        errMsg = ResourceUtil.getString(this.context, "aipay_pwd_invalid");
                        this.pwdInput.setSelected(true);
                    }
                } else if ((realPwd.length() != this.pwdLength) && (TextUtils.isEmpty(errMsg)))
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_pwd_invalid");
                    this.pwdErrorTips.setVisibility(0);
                    this.pwdInput.setSelected(true);
                }
                if ((realPwd.length() != this.pwdLength) && (!TextUtils.isEmpty(errMsg)))
                {
                    errMsg = ResourceUtil.getString(this.context, "aipay_casrdno_pwd_invalid");
                    this.pwdErrorTips.setVisibility(0);
                    this.cardNoInput.setSelected(true);
                }
            }
        }
        // On a validation error, the message is sent with event 22607 for mobile cards or 22707
        // for other cards, and nothing is paid.
        if (!TextUtils.isEmpty(errMsg))
        {
            Map<String, String> error = new HashMap<String, String>();
            if (this.payMode == 2)
            {
                error.put("error_clickPayByMobileCards", errMsg);
                StatReporter.onEvent("22607", error);
            } else
            {
                error.put("error_clickPayByGameCards", errMsg);
                StatReporter.onEvent("22707", error);
            }
        } else
        {
            // payAmount is the bill price from the calculator, in the same hundredths unit as
            // faceValues.
            payAmount = PayAmountCalculator.calculate(this.payParams, MyApplication.getInstance().mPricingMessageResponse.getPricingInfo());
            String cardHint;
            int faceValue;
            if (this.payMode == 2)
            {
                // Mobile cards take the operator code from cardTypeCodes and the face value from
                // the selected entry of faceValues.
                cardTypeCode = (String) this.cardTypeCodes.get(this.cardTypes.get(this.cardTypeIndex));
                cardHint = (String) this.faceValues.get(this.faceValueIndex);
                faceValue = Integer.parseInt(cardHint);
            } else
            {
                // Other cards read the typed value in whole units. It must be non-empty and at
                // most 1000, and for a non-charge payment value × 100 must cover the price, e.g.
                // 50 covers at most 5000.
                cardHint = this.gameCardValue.getText().toString().trim();
                if (TextUtils.isEmpty(cardHint))
                {
                    showToast(ResourceUtil.getString(this.context, "aipay_value_not_empty"));
                    return;
                }

                if (Integer.parseInt(cardHint) > 1000)
                {
                    showToast(ResourceUtil.getString(this.context, "aipay_gamecard_value_strict"));
                    return;
                }
                if ((!this.isCharge) && (Integer.parseInt(cardHint) * 100 < payAmount))
                {
                    showToast(ResourceUtil.getString(this.context, "aipay_value_not_enough"));
                    return;
                }

                // For these cards the card type string itself is passed as the type code.
                cardTypeCode = this.cardTypes.get(this.cardTypeIndex);
                faceValue = Integer.parseInt(cardHint);
                if ((faceValue <= 0) || (faceValue > 99999))
                {
                    showToast(ResourceUtil.getString(getContext(), "aipay_value_invalid"));
                    return;
                }

                Map<String, String> eventValue = new HashMap<String, String>();
                eventValue.put("", "" + faceValue);
                StatReporter.onEvent("22705", eventValue);

                // The typed value is displayed, then converted to hundredths, e.g. 50 becomes
                // 5000, to match payAmount.
                showBalance(cardHint);
                BigDecimal b = new BigDecimal(faceValue);
                faceValue = b.multiply(new BigDecimal(100)).intValue();
            }
            
            // Only for fromPay without fromAibei: when the face value equals the price and
            // discountRate is 100, the flow falls through to startPay; every other combination in
            // this block shows a dialog or toast and returns.
            if ((this.fromPay) && (!this.fromAibei))
            {
                Logger.debug("pay mIsFromPay:" + this.fromPay +
                        "  mIsFromAibei" + this.fromAibei);
                if ((faceValue != payAmount) || (this.payParams.discountRate != 100))
                {
                    // At exactly the price with a surcharge rate above 100, the extra is face ×
                    // (rate − 100) / 100. For example, 5000 at rate 105 gives 250. The dialog's
                    // listener continues the payment.
                    if ((faceValue == payAmount) && (this.payParams.discountRate > 100))
                    {
                        if (this.payMode == 2)
                        {
                            Map<String, String> eventValue = new HashMap<String, String>();
                            eventValue.put("type", "2");
                            StatReporter.onEvent("22602", eventValue);
                        } else
                        {
                            Map<String, String> eventValue = new HashMap<String, String>();
                            eventValue.put("type", "2");
                            StatReporter.onEvent("22702", eventValue);
                        }
                        BigDecimal discountMul = new BigDecimal(faceValue).multiply(new BigDecimal(this.payParams.discountRate - 100).divide(new BigDecimal(100)));

                        int discountLeft = discountMul.intValue();

                        String msg = this.context.getString(ResourceUtil.getStringId(this.context, "aipay_cardpay_tips"), new Object[]
                        {
                            Integer.valueOf(faceValue), AmountFormatter.format(discountLeft, "")
                        });

                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this.context);
                        builder.setTitle("").setMessage(msg).setPositiveButton("确定", new ConfirmDiscountPayListener(this, cardTypeCode, faceValue, realCardNo, realPwd)).show();

                        return;
                    }

                    // Compares the face value with the price: a smaller face value gets a toast,
                    // and a larger one is an overpayment that may be offered as a wallet top-up.
                    boolean isOverPaid;
                    if (payAmount > faceValue)
                    {
                        showToast("所选面额小于支付金额.");
                        isOverPaid = false;
                    } else if (payAmount < faceValue)
                    {
                        isOverPaid = true;
                    } else
                        isOverPaid = false;

                    if (isOverPaid)
                    {
                        // The top-up is offered only when the application supports a wallet and
                        // payParams.chargeSwitch is 1; otherwise a toast says the amounts differ.
                        if (MyApplication.getInstance().isSupportWallet
                                && (this.payParams.chargeSwitch == 1))
                        {
                            int payFee = 0;
                            int chargeFee = 0;
                            DecimalFormat df = new DecimalFormat("0.0");
                            if (this.payParams.discountRate > 100)
                            {
                                // The pay fee applies the surcharge above 100 to MyApplication's
                                // price, not to payAmount.
                                payFee = new BigDecimal(MyApplication.getInstance().price)
                                        .multiply(new BigDecimal(this.payParams.discountRate - 100).divide(new BigDecimal(100))).intValue();
                            }
                            // the part of the face value beyond the price goes to the wallet
                            int chargeAmount = faceValue - payAmount;
                            // chargeFeeRate is a percentage string. Example: face 10000, price
                            // 6000 and rate "5" give chargeAmount 4000, chargeFee 200 and a shown
                            // value of (4000 − 200) / 10 = 380.0. A non-numeric rate throws
                            // NumberFormatException.
                            if (Float.parseFloat(this.payParams.chargeFeeRate) > 0.0F)
                            {
                                chargeFee = new BigDecimal(chargeAmount).multiply(new BigDecimal(this.payParams.chargeFeeRate).divide(new BigDecimal(100)))
                                        .intValue();
                            }
                            String chargeValue = df.format(new BigDecimal(chargeAmount - chargeFee).divide(new BigDecimal(10)));
                            String chargeHint;
                            // Chooses one of four message resources by which fees are non-zero;
                            // the argument order differs between them, so each resource's
                            // placeholders must match.
                            if (payFee == 0 && chargeFee == 0)
                            {
                                chargeHint = this.context.getString(ResourceUtil.getStringId(this.context, "aipay_cardpay_charge_tips"),
                                        AmountFormatter.format(faceValue, ""),
                                        AmountFormatter.format(payAmount, ""),
                                        AmountFormatter.format(chargeAmount, ""), chargeValue);
                            } else if (payFee != 0 && chargeFee == 0)
                            {
                                chargeHint = this.context.getString(ResourceUtil.getStringId(this.context, "aipay_cardpay_payfee_tips"),
                                        AmountFormatter.format(faceValue, ""),
                                        AmountFormatter.format(payAmount, ""),
                                        AmountFormatter.format(payFee, ""),
                                        AmountFormatter.format(chargeAmount, ""), chargeValue);
                            } else if (payFee == 0 && chargeFee != 0)
                            {
                                chargeHint = this.context.getString(ResourceUtil.getStringId(this.context, "aipay_cardpay_chargefee_tips"),
                                        AmountFormatter.format(faceValue, ""),
                                        AmountFormatter.format(payAmount, ""),
                                        AmountFormatter.format(chargeAmount, ""), chargeValue,
                                        AmountFormatter.format(chargeFee, ""));
                            } else
                            {
                                chargeHint = this.context.getString(ResourceUtil.getStringId(this.context, "aipay_cardpay_payfee_chargefee_tips"),
                                        AmountFormatter.format(faceValue, ""),
                                        AmountFormatter.format(payAmount, ""),
                                        AmountFormatter.format(payFee, ""),
                                        AmountFormatter.format(chargeAmount, ""), chargeValue,
                                        AmountFormatter.format(chargeFee, ""));
                            }
                            // Statistics type "3" marks the wallet top-up dialog; types "2" and
                            // "1" mark the surcharge and charge-fee dialogs.
                            if (this.payMode == 2)
                            {
                                Map<String, String> eventValue = new HashMap<String, String>();
                                eventValue.put("type", "3");
                                StatReporter.onEvent("22602", eventValue);
                            } else
                            {
                                Map<String, String> eventValue = new HashMap<String, String>();
                                eventValue.put("type", "3");
                                StatReporter.onEvent("22702", eventValue);
                            }
                            // The dialog's listener carries everything needed to continue the
                            // payment after confirmation.
                            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this.context);
                            builder.setTitle("").setMessage(chargeHint).setPositiveButton("确定", new ConfirmWalletChargePayListener(this, cardTypeCode, faceValue, realCardNo, realPwd)).show();
                            return;
                        }
                        showToast("面额与支付金额不一致，不能进行支付，请选择其它面额或其它支付方式");
                    }
                    return;
                }
            } else if (MyApplication.getInstance().isSupportWallet
                    && (this.payParams.chargeSwitch == 1)
                    && (Float.parseFloat(this.payParams.chargeFeeRate) > 0.0F))
            {
                if (this.payMode == 2)
                {

                    Map<String, String> eventValue = new HashMap<String, String>();
                    eventValue.put("type", "1");
                    StatReporter.onEvent("22602", eventValue);
                } else
                {
                    Map<String, String> eventValue = new HashMap<String, String>();
                    eventValue.put("type", "1");
                    StatReporter.onEvent("22702", eventValue);
                }
                DecimalFormat df = new DecimalFormat("0.0");

                BigDecimal chargeFee = new BigDecimal(faceValue).multiply(new BigDecimal(this.payParams.chargeFeeRate).divide(new BigDecimal(100)));
                
                int chargeFeeVal = chargeFee.intValue();

                String chargeWayHint = this.context.getString(
                        ResourceUtil.getStringId(this.context, "aipay_chargefeee_tips"), new Object[]
                        {
                                AmountFormatter.format(faceValue, ""),
                                df.format(new BigDecimal(faceValue - chargeFeeVal).divide(new BigDecimal(10))),
                                AmountFormatter.format(chargeFeeVal, "")
                        });
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this.context);

                builder.setTitle("").setMessage(chargeWayHint).setPositiveButton("确定", new ConfirmChargeOnlyPayListener(this, cardTypeCode, faceValue, realCardNo, realPwd)).show();

                return;
            }

            // Reached when no dialog is needed; the face value in hundredths is passed as the
            // amount.
            startPay(cardTypeCode, faceValue, realCardNo, realPwd);
        }
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    private void showToast(String toastString)
    {
        Toast.makeText(this.context, toastString, 0).show();
    }

    /**
     * Lists every face value converted from hundredths without truncation, so "1000" shows "10"
     * and "50" shows "0.5". The current faceValueIndex is pre-checked, and FaceValueSelectListener
     * handles the choice.
     */
    private void showFaceValueDialog()
    {
        String[] items = new String[this.faceValues.size()];
        int i = 0;
        for (i = 0; i < this.faceValues.size(); i++)
        {
            BigDecimal b = new BigDecimal((String) this.faceValues.get(i));
            BigDecimal yuan = b.divide(new BigDecimal(100));
            items[i] = yuan.toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(items, this.faceValueIndex, new FaceValueSelectListener(this));

        builder.show();
    }

    // Enables the submit button once card number and password reach their minimum lengths (mobile
    // cards: and a card type can pay the bill).
    static void updateSubmitState(PayConfirmPage page)
    {
        // Static and given the page explicitly, so the watchers can call it. Lengths use trimmed
        // text, which still contains any inner spaces, so they count formatted characters; outside
        // payMode 2 the minimums are cardNoLength and pwdMinLengthSndaCard.
        if (page.payMode == 2)
        {
            if (page.cardTypes.size() > 0 && page.cardNoInput.getText().toString().trim().length() >= page.cardNoMinLength
                    && page.pwdInput.getText().toString().trim().length() >= page.pwdMinLength)
            {
                page.submitButton.setEnabled(true);
            } else
            {
                page.submitButton.setEnabled(false);
            }
        } else if (page.cardNoInput.getText().toString().trim().length() >= page.cardNoLength
                && page.pwdInput.getText().toString().trim().length() >= page.pwdMinLengthSndaCard)
        {
            page.submitButton.setEnabled(true);
        } else
        {
            page.submitButton.setEnabled(false);
        }
    }

    /**
     * Sends exit event 22712 for payMode 8 and 22612 for every other mode.
     */
    public final void reportExit()
    {
        if (this.payMode == 8)
            StatReporter.onEvent("22712", null);
        else
            StatReporter.onEvent("22612", null);
    }

    /**
     * Buttons are matched by resource id looked up at click time; views with other ids are
     * ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceUtil.getId(getContext(), "operatorLayout"))
        {
            // The operator picker lists cardTypeLabels with the current index checked;
            // OperatorSelectListener receives the choice.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String[] names = this.cardTypeLabels.toArray(new String[this.cardTypeLabels.size()]);
            builder.setSingleChoiceItems(names, this.cardTypeIndex, new OperatorSelectListener(this) );

            builder.show();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "faceValueLayout"))
        {
            showFaceValueDialog();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_submit"))
        {
            // The submit-click event is sent before validation, so it is recorded even when
            // submitPayment rejects the input.
            if (this.payMode == 2)
            {
                StatReporter.onEvent("22606", null);
            } else
            {
                StatReporter.onEvent("22706", null);
            }
            submitPayment();
        }
    }
}
