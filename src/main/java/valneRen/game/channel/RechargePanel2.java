/*
 * Lays out, runs and draws a recharge form. At the top is a scrollable box describing the chosen
 * channel, then a value field, then account and password fields only when Recharge.zhifubao is 0,
 * and two buttons at the bottom. layout must run first: it sets the box height and the slot
 * positions that handleInput and draw rely on, and it clears the entered values. handleInput runs
 * each frame, moves focus between the box and the form, copies typed text into Recharge, and
 * returns 2 to charge, 0 to leave or -1 to stay. submit checks the values and opens a confirmation
 * dialog.
 */
package valneRen.game.channel;

import valneRen.game.Recharge;

public class RechargePanel2 {
    static int panelBottom;
    public static short channelIndex;
    public static int channelBoxHeight;
    /**
     * Focus flag: 0 lets the channel description box scroll, and 1 gives input to the form slots.
     */
    public static byte chargeState;
    /**
     * The screen size is read once, when the class loads; the sizes set in the static block derive
     * from it.
     */
    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    static int panelWidth;
    static int unitWidth;
    static int unitHeight;
    static int borderSize;
    static int lineHeight;
    static int buttonWidth;
    static int wideButtonWidth;

    static {
        panelWidth = (valneRen.game.MessageBox.boxWidth) - 10;
        // Sizes scale from a 240 by 320 screen: a 480-pixel-wide screen gives unitWidth 10 and
        // buttonWidth 60.
        unitWidth = (screenWidth * 5) / 240;
        unitHeight = (screenHeight * 5) / 320;
        borderSize = valneRen.game.MessageBox.getSize(8);
        lineHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
        buttonWidth = (unitWidth * 2) + 40;
        wideButtonWidth = (unitWidth * 2) + 60;
    }

    public static int handleInput() {
        String textValue = scriptAPI.ScriptApi.InputState.getText("value");
        // Empty or unchanged text is ignored, so a Recharge value only changes when new non-empty
        // text is typed. Emptying an input leaves the stored value as it was.
        if (!textValue.equals("")) {
            if (!textValue.equals(Recharge.chargeValue)) {
                // Non-numeric text is rejected with a tip and wiped from the input, and the
                // previous value stays. Numeric text is stored as a string, as an int and as
                // AlipayOrderBuilder.orderInfo.
                if (scriptAPI.ScriptApi.ScreenInfo.isNumeric(textValue)) {
                    Recharge.chargeValue = textValue;
                    Recharge.chargeValueInt = scriptAPI.ScriptApi.ScreenInfo.parseInt(Recharge.chargeValue);
                    scriptAPI.extAPI.AlipayOrderBuilder.orderInfo = textValue;
                } else {
                    valneRen.game.MessageBox.showTip("请输入数值型的面额值!");
                    scriptAPI.ScriptApi.InputState.clearText("value");
                }
            }
        }
        String accountValue = scriptAPI.ScriptApi.InputState.getText("chargeaccount");
        if (!accountValue.equals("")) {
            if (!accountValue.equals(Recharge.chargeAccount)) {
                Recharge.chargeAccount = accountValue;
            }
        }
        String passwordValue = scriptAPI.ScriptApi.InputState.getText("chargepass");
        if (!passwordValue.equals("")) {
            if (!passwordValue.equals(Recharge.chargePassword)) {
                Recharge.chargePassword = passwordValue;
            }
        }
        // The description box is updated with mode 3 while it has focus and mode 2 otherwise. A
        // result of 2, or entry 3 of its data reaching entry 7, moves focus to the form.
        int selectedAction = valneRen.game.comUI.ImageBatch.update("chargeInfo", chargeState == 0 ? 3 : 2);
        if (selectedAction == 2 || valneRen.game.comUI.ImageBatch.getData("chargeInfo")[3] >= valneRen.game.comUI.ImageBatch.getData("chargeInfo")[7]) {
            chargeState = 1;
            if (selectedAction == 2) {
                scriptAPI.ScriptApi.InputState.clearKeys();
            }
        }
        // Either of two key codes jumps straight to the charge or the game button and gives the
        // form focus.
        if (scriptAPI.ScriptApi.InputState.isKeyPressed(131072)) {
            chargeState = 1;
            valneRen.game.MessageBox.resetInput();
            valneRen.game.comUI.AnnounceSlots.select("chargeInfo", "chargeInfo_charge");
            scriptAPI.ScriptApi.InputState.clearKeys();
        } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(262144)) {
            chargeState = 1;
            valneRen.game.MessageBox.resetInput();
            valneRen.game.comUI.AnnounceSlots.select("chargeInfo", "chargeInfo_game");
            scriptAPI.ScriptApi.InputState.clearKeys();
        }
        // From the top slot, key code 1 returns focus to the description box. A held key is only
        // cleared, so it does not repeat.
        if (chargeState == 1 && valneRen.game.comUI.AnnounceSlots.getSelectedIndex("chargeInfo") == 0) {
            if (scriptAPI.ScriptApi.InputState.isKeyPressed(1)) {
                chargeState = 0;
                scriptAPI.ScriptApi.InputState.clearKeys();
            } else if (scriptAPI.ScriptApi.InputState.isKeyDown(1)) {
                scriptAPI.ScriptApi.InputState.clearKeys();
            }
        }
        // A result ending in 2 activates the selected slot; a result of exactly 1 only gives the
        // form focus.
        String fieldId = valneRen.game.comUI.AnnounceSlots.update("chargeInfo", chargeState == 1 ? 3 : 2);
        if (fieldId.endsWith("2")) {
            byte selectedIndex = valneRen.game.comUI.AnnounceSlots.getSelectedIndex("chargeInfo");
            if (selectedIndex == 0) {
                scriptAPI.ScriptApi.InputState.openInput("value", "请输入充值的面额", Recharge.chargeValue, 0, 0, 50, 1, false);
            } else if (selectedIndex == 1) {
                // With zhifubao non-zero only the value, charge and game slots are added. So index
                // 1 returns 2 like the charge slot, and index 2 leaves like the game slot.
                if (Recharge.zhifubao != 0) {
                    return 2;
                }
                scriptAPI.ScriptApi.InputState.openInput("chargeaccount", "", Recharge.chargeAccount, 0, 0, 50, 0, false);
            } else if (selectedIndex == 2) {
                if (Recharge.zhifubao != 0) {
                    scriptAPI.ScriptApi.InputState.closeInput();
                    return 0;
                }
                scriptAPI.ScriptApi.InputState.openInput("chargepass", "", Recharge.chargePassword, 0, 0, 50, 0, false);
            } else if (selectedIndex == 3) {
                return 2;
            } else if (selectedIndex == 4) {
                scriptAPI.ScriptApi.InputState.closeInput();
                return 0;
            }
        } else if (fieldId.equals("1")) {
            chargeState = 1;
        }
        return -1;
    }

    /**
     * Sizes the channel box for channelIdx, builds the scroll batch and the slot group, and resets
     * the entered values.
     */
    public static void layout(int channelIdx) {
        channelIndex = (short) channelIdx;
        // Recomputed from the current message box, whose width may have changed since the class
        // loaded.
        panelWidth = (valneRen.game.MessageBox.boxWidth) - 10;
        panelBottom = (valneRen.game.MessageBox.boxHeight - 15) - borderSize;
        String[] fieldIds = {"chargeInfo_value", "chargeInfo_account", "chargeInfo_password", "chargeInfo_charge", "chargeInfo_game"};
        int maxWidth5 = scriptAPI.ScriptApi.Graphics.stringWidth("");
        int valueAreaWidth = panelWidth - 25 - maxWidth5;
        int chargeButtonX = scriptAPI.ScriptApi.Graphics.stringWidth("重新选择充值方式") + 10;
        int channelImageH = scriptAPI.ScriptApi.Graphics.getImageHeight(Recharge.channelRes[channelIndex]);
        // A channel image height of zero or less falls back to 48.
        if (channelImageH <= 0) {
            channelImageH = 48;
        }
        int channelTextH = valneRen.game.MessageBox.getTextHeight(Recharge.channelDec[channelIndex], panelWidth - 15);
        int lineGap = scriptAPI.ScriptApi.ConfigApi.scale(channelImageH, 0);
        channelBoxHeight = channelTextH + lineGap + 5;
        // The box must leave at least 85 px above panelBottom. With panelBottom 300, a 250 px text
        // and a 48 px gap, the box would be 303 and y3 -3. y3 is then set to 85 and the box
        // shrinks to 215, while the content size below keeps the full height, so the rest scrolls.
        int y3 = panelBottom - channelBoxHeight;
        if (y3 < 85) {
            y3 = 85;
            channelBoxHeight = panelBottom - 85;
        }
        valneRen.game.comUI.ImageBatch.reset("chargeInfo");
        short x0 = (short) (valneRen.game.MessageBox.boxX + 10);
        short y0 = (short) (valneRen.game.MessageBox.boxY + 10);
        valneRen.game.comUI.ImageBatch.create("chargeInfo", new short[]{x0, y0, (short) (panelWidth - 15), (short) channelBoxHeight});
        valneRen.game.comUI.ImageBatch.setContentSize("chargeInfo", panelWidth - 15, channelTextH + lineGap + 10);
        // 85 px come off the space under the box and the rest is split into four gaps, so 147 px
        // gives (147 - 85) / 4 = 15. draw recomputes this gap from panelBottom and
        // channelBoxHeight, so the two formulas must change together.
        y3 = (y3 - 75) - 10;
        int inputGapY = y3 / 4;
        int buttonHeight1 = valneRen.game.MessageBox.getSize(11);
        valneRen.game.comUI.AnnounceSlots.create("chargeInfo", true);
        valneRen.game.comUI.ButtonBar.addButton(fieldIds[0], 24, -1, -1, "", valueAreaWidth);
        if (Recharge.zhifubao == 0) {
            valneRen.game.comUI.ButtonBar.addButton(fieldIds[1], 24, -1, -1, "", valueAreaWidth);
            valneRen.game.comUI.ButtonBar.addButton(fieldIds[2], 24, -1, -1, "", valueAreaWidth);
        }
        valneRen.game.comUI.ButtonBar.addButton(fieldIds[3], 8, 3076, 3076, "", buttonWidth);
        valneRen.game.comUI.ButtonBar.addButton(fieldIds[4], 8, 2547, 2547, "", buttonWidth);
        if (valneRen.game.comUI.AnnounceSlots.getLayoutState("chargeInfo") == 0) {
            int fieldX = valneRen.game.MessageBox.boxX + 5 + 10;
            // Fields start one gap below the box, in 25 px rows stepping by gap plus 25, and each
            // slot is centred vertically in its row. draw puts the labels on the same rows.
            int fieldY = valneRen.game.MessageBox.boxY + 5 + channelBoxHeight + 5 + inputGapY;
            int fieldHeight = 25;
            valneRen.game.comUI.AnnounceSlots.setPosition("chargeInfo", fieldIds[0], fieldX + maxWidth5, ((fieldHeight - buttonHeight1) / 2) + fieldY);
            if (Recharge.zhifubao == 0) {
                valneRen.game.comUI.AnnounceSlots.setPosition("chargeInfo", fieldIds[1], fieldX + maxWidth5, fieldY + inputGapY + fieldHeight + ((fieldHeight - buttonHeight1) / 2));
                valneRen.game.comUI.AnnounceSlots.setPosition("chargeInfo", fieldIds[2], fieldX + maxWidth5, fieldY + ((inputGapY + fieldHeight) * 2) + ((fieldHeight - buttonHeight1) / 2));
            }
            // Both buttons share one row derived from the frame bottom: charge at the left edge,
            // game right-aligned.
            int fieldY2 = ((valneRen.game.MessageBox.frameY + valneRen.game.MessageBox.frameHeight) - 10) - (borderSize * 2);
            valneRen.game.comUI.AnnounceSlots.setPosition("chargeInfo", fieldIds[3], valneRen.game.MessageBox.boxX + 5, fieldY2 + 5 + borderSize);
            valneRen.game.comUI.AnnounceSlots.setPosition("chargeInfo", fieldIds[4], (valneRen.game.MessageBox.boxX + valneRen.game.MessageBox.boxWidth) - 5 - buttonWidth, fieldY2 + 5 + borderSize);
        }
        // Every layout starts with empty values and the form focused.
        Recharge.chargeValue = "";
        Recharge.chargeAccount = "";
        Recharge.chargePassword = "";
        Recharge.chargeValueInt = 0;
        chargeState = 1;
    }

    public static void draw() {
        valneRen.game.TitleBar.draw((short) 3075);
        valneRen.game.MessageBox.drawFrame(5, valneRen.game.MessageBox.boxX + 5, valneRen.game.MessageBox.boxY + 5, panelWidth, panelBottom);
        valneRen.game.comUI.AnnounceSlots.draw("chargeInfo", chargeState == 1, true);
        int contentX1 = valneRen.game.MessageBox.boxX + 10;
        int contentY1 = valneRen.game.MessageBox.boxY + 5;
        valneRen.game.comUI.ImageBatch.drawScrollBar("chargeInfo", contentX1 + panelWidth - 15, contentY1 + 2, channelBoxHeight - 7);
        // The clip is saved and narrowed to the box so scrolled content is cut at its edges, then
        // restored before the labels are drawn.
        int[] clipBounds = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(contentX1, contentY1 + 5, panelWidth - 10, channelBoxHeight - 5);
        // Entry 5 of the batch data is subtracted from the y of the image, the name and the
        // description, so they scroll together.
        short scrollOffset = valneRen.game.comUI.ImageBatch.getData("chargeInfo")[5];
        int channelImageX = contentX1;
        int channelImageY = contentY1 + 5 - scrollOffset;

        int[] imageSize = Recharge.drawChannelImage(channelIndex, channelImageX, channelImageY);
        int imageWidth = imageSize[0];
        int imageHeight = imageSize[1];
        int channelNameX = channelImageX + imageWidth + 5;
        // The name sits right of the image, with its bottom at the image's bottom: top plus image
        // height minus one line height.
        int channelNameY = contentY1 + 5 + imageHeight - lineHeight - scrollOffset;
        int nameColor = 8321219;
        valneRen.game.MessageBox.drawString(Recharge.channelName[channelIndex], channelNameX, channelNameY, 0, nameColor);

        int drawHeight = channelBoxHeight - 5;
        int drawWidth = panelWidth - 10;
        int textColor = 3328089;
        scriptAPI.ScriptApi.Graphics.setColor(textColor);
        scriptAPI.ScriptApi.Graphics.drawText(Recharge.channelDec[channelIndex], channelImageX, contentY1 + 5 + imageHeight - scrollOffset, channelImageX, contentY1 + 5, drawWidth, drawHeight);
        scriptAPI.ScriptApi.Graphics.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
        valneRen.game.MessageBox.drawTitleBar(contentX1, contentY1 + channelBoxHeight, 10, panelWidth - 10, "", false);
        int labelWidth = scriptAPI.ScriptApi.Graphics.stringWidth("");
        int inputWidth = panelWidth - 25 - labelWidth;
        int inputStartY = contentY1 + channelBoxHeight + 5;
        // This equals layout's inputGapY, because layout's y3 is panelBottom - channelBoxHeight
        // even after clamping, so labels line up with the slots.
        int inputGap = (panelBottom - 75 - channelBoxHeight - 10) / 4;
        int inputY = inputStartY + inputGap;
        int inputHeight = 25;
        // Centres one text line in a 25 px row; a 15 px font gives an offset of 5.
        int labelOffsetY = (inputHeight - lineHeight) / 2;
        int valueFieldX = valneRen.game.comUI.AnnounceSlots.getX("chargeInfo", "chargeInfo_value");
        int labelColor = 13421772;
        int inputErrorColor = 16711680;

        valneRen.game.MessageBox.drawString("面额：(单位:元)", contentX1 + 10, labelOffsetY + inputY, 0, labelColor);
        // Clipping to the field width keeps long values inside the field.
        valneRen.game.MessageBox.drawClippedString(Recharge.chargeValue, valueFieldX + 5, labelOffsetY + inputY, inputWidth, inputErrorColor);

        // The account and password rows exist only with zhifubao 0 and step down by gap plus 25,
        // as in layout.
        if (Recharge.zhifubao == 0) {
            inputY = inputY + (inputGap + inputHeight);
            int accountFieldX = valneRen.game.comUI.AnnounceSlots.getX("chargeInfo", "chargeInfo_account");
            valneRen.game.MessageBox.drawString("", contentX1 + 10, labelOffsetY + inputY, 0, labelColor);
            valneRen.game.MessageBox.drawClippedString(Recharge.chargeAccount, accountFieldX + 5, labelOffsetY + inputY, inputWidth, inputErrorColor);
            inputY = inputY + (inputGap + inputHeight);
            int passwordFieldX = valneRen.game.comUI.AnnounceSlots.getX("chargeInfo", "chargeInfo_password");
            valneRen.game.MessageBox.drawString("", contentX1 + 10, labelOffsetY + inputY, 0, labelColor);
            valneRen.game.MessageBox.drawClippedString(Recharge.chargePassword, passwordFieldX + 5, labelOffsetY + inputY, inputWidth, inputErrorColor);
        }
    }

    /**
     * Shows the first failed check as a tip: empty value, then a value of zero or less, then, with
     * zhifubao 0, an empty account and an empty password. A value of "0" passes handleInput's
     * numeric check but stops here. On success Recharge.status becomes 2 and a type 0 dialog shows
     * the entered values.
     */
    public static void submit() {
        if (Recharge.zhifubao == 0) {
            if (Recharge.chargeValue.equals("")) {
                valneRen.game.MessageBox.showTip("请输入充值面额!");
            } else if (Recharge.chargeValueInt <= 0) {
                valneRen.game.MessageBox.showTip("请输入正确的充值面额!");
            } else if (Recharge.chargeAccount.equals("")) {
                valneRen.game.MessageBox.showTip("");
            } else if (Recharge.chargePassword.equals("")) {
                valneRen.game.MessageBox.showTip("");
            } else {
                Recharge.status = 2;
                valneRen.game.MessageBox.showDialog("" + Recharge.chargeValue + "" + Recharge.chargeAccount + "" + Recharge.chargePassword, 0);
            }
        } else if (Recharge.chargeValue.equals("")) {
            valneRen.game.MessageBox.showTip("请输入充值面额!");
        } else if (Recharge.chargeValueInt <= 0) {
            valneRen.game.MessageBox.showTip("请输入正确的充值面额!");
        } else {
            Recharge.status = 2;
            valneRen.game.MessageBox.showDialog("" + Recharge.chargeValue + "", 0);
        }
    }

    // Other names of the members above, as the recharge screen calls them.
    public static int run() { return handleInput(); }
    public static void confirm() { submit(); }
    public static void open(int channelIdx) { layout(channelIdx); }
}
