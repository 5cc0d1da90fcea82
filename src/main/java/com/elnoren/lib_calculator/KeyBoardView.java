/*
 * Embeds the same calculator keypad as a RelativeLayout that inflates its own layout, so a screen
 * can host it without a separate activity. The keys are handled as in KeyBoardGridViewActivity,
 * but the confirm key hands the text to the callback held by CallbackHolder instead of toasting
 * it. The context must be an Activity: initView casts it to set that window's soft-input mode, and
 * any other Context throws ClassCastException. The field text is the only model, and resetInput
 * keeps it at "0" when emptied.
 */
package com.elnoren.lib_calculator;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import lib.calculator.core.CallbackHolder;
import lib.calculator.core.ExpressionEvaluator;
import lib.calculator.core.KeyAdapter;

import java.lang.reflect.Method;

public class KeyBoardView extends RelativeLayout {
    private EditText inputText;
    private GridView keyGrid;
    private KeyAdapter keyAdapter;



    public KeyBoardView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs exactly
        // once, whichever constructor is used.
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lib_cal_view_keyboard1, this);
        inputText = findViewById(R.id.inputText);
        inputText.setVisibility(VISIBLE);

        ((Activity)(getContext())).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // setShowSoftInputOnFocus is called by reflection so that tapping the field never
            // opens the system keyboard. If the lookup or the call fails, only the stack trace is
            // printed and the view keeps working.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(inputText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyGrid = findViewById(R.id.keyGridView);
        findViewById(R.id.showKeyBoard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                inputText.setVisibility(VISIBLE);
                keyGrid.setVisibility(VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The adapter is created after the views are found, because setupItemListeners and
        // resetInput both use it.
        keyAdapter = new KeyAdapter(getContext());
        keyGrid.setAdapter(keyAdapter);
        setupItemListeners();
        resetInput();
    }

    /**
     * GridView的item重要的事件处理
     */
    private void setupItemListeners() {
        keyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                // A long press on key -5 resets the field to "0". Returning true consumes every
                // long press, so no item click follows it.
                if ((Integer) keyAdapter.getItem(position) == -5) {
                    resetInput();
                }
                return true;
            }
        });
        keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                Editable editable = inputText.getText();
                int start = getSelectionStart();
                int code = (Integer) keyAdapter.getItem(position);
                switch (code) {
                    case -5:
                        // Deletes one character before the cursor. A last remaining character is
                        // replaced by "0" through resetInput; otherwise the preview is refreshed.
                        if (editable != null && editable.length() > 0 && start > 0) {
                            if (editable.length() == 1) {
                                editable.delete(start - 1, start);
                                resetInput();
                            } else {
                                editable.delete(start - 1, start);
                               updatePreview();
                            }
                        }
                        break;
                    case 1000:
                        TextView sureTv = view.findViewById(R.id.keyTv);
                        if (sureTv.getText().equals("确定")) {
                            // Passes the raw field text, not an evaluated result; with no callback
                            // registered, the press does nothing.
                            if (CallbackHolder.getInstance().getCallback() != null) {
                                CallbackHolder.getInstance().getCallback().onResult(inputText.getText().toString());
                            }
                        } else {
                            evaluateInput();
                        }
                        break;
                    //隐藏键盘
                    case -3:
                        inputText.setVisibility(GONE);
                        keyGrid.setVisibility(GONE);
                        break;
                    //清空按钮
                    case 999:
                        resetInput();
                        break;
                    //等号按钮，计算结果
                    case 61:
                        evaluateInput();
                        break;
                    default:
                        //标记下当前选择了运算符
                        if (code == '-' || code == '+' || code == '/' || code == '*') {
                            keyAdapter.setOperatorSelected(true);
                        }
                        String key = Character.toString((char) code);
                        //先把表达式拿出来，在往里插入字符串的时候会用到
                        expression = ExpressionEvaluator.normalize(getText());
                        //小数点和运算符的校验
                        if ((key.equalsIgnoreCase(".") && ExpressionEvaluator.hasDecimalPoint(getText())) ||
                                ExpressionEvaluator.isBlocked(expression, key) ||
                                (ExpressionEvaluator.isZeroExpression(getText()) && ExpressionEvaluator.isOperator(key))) {
                            // The key is dropped: a second point, a pair isBlocked refuses, or an
                            // operator on a zero expression.
                            break;
                        }
                        //如果刚计算完成，输入了运算符号，或者在尾数输入了运算符号，需要把计算表达式的结果截取掉
                        else if (ExpressionEvaluator.isOperatorKey(key) && ExpressionEvaluator.endsWithOperator(getText())) {
                            // Rebuilds the field from the zero prefix, then appends the key after
                            // removeLastChar has had its say.
                            editable.clear();
                            editable.insert(getSelectionStart(), ExpressionEvaluator.getZeroPrefix());
                            removeLastChar(key);
                            editable.insert(getSelectionStart(), key);
                        }
                        //清空当前内容后再输入
                        else if (ExpressionEvaluator.isResultShown(getText())) {
                            editable.clear();
                            removeLastChar(key);
                            editable.insert(getSelectionStart(), key);
                        }
                        //当前可以输入小数点
                        else if (key.equalsIgnoreCase(".") && ExpressionEvaluator.canAddDecimal(expression)) {
                            editable.insert(getSelectionStart(), ExpressionEvaluator.getZeroPrefix());
                            editable.insert(getSelectionStart(), key);
                        } else {
                            removeLastChar(key);
                            editable.insert(getSelectionStart(), key);
                        }
                        break;
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }




    /**
     * Clears the field and inserts "0"; on an empty field getSelectionStart returns 0, so the
     * digit lands at the start.
     */
    private void resetInput() {
        inputText.getEditableText().clear();
        String key = Character.toString('0');
        inputText.getEditableText().insert(getSelectionStart(), key);
    }

    private String expression;

    //校验合法性
    private void removeLastChar(String key) {
        // Deletes the character before the cursor only when isRemovable accepts the saved
        // expression and the key, so the key replaces it.
        if (ExpressionEvaluator.isRemovable(expression, key))
            inputText.getEditableText().delete(getSelectionStart() - 1, getSelectionStart());
    }

    private int getSelectionStart() {
        // A selection start of 0 is treated as the end of the text; e.g. "45" with the cursor at 0
        // inserts at 2.
        int cursorPos = inputText.getSelectionStart();
        if (cursorPos == 0) {
            return inputText.getText().length();
        } else {
            return cursorPos;
        }
    }

    public String getText() {
        return inputText.getText().toString();
    }


    /**
     * Skips empty text and otherwise replaces it with the evaluated result. An exception toasts
     * its message and resets the field to "0", and the finally block clears the operator flag
     * either way.
     */
    private void evaluateInput() {
        if (!TextUtils.isEmpty(inputText.getText().toString())) {
            try {
                String result = ExpressionEvaluator.evaluate(inputText.getText().toString());
                inputText.setText(result);
            } catch (Exception e) {
                Toast.makeText(inputText.getContext().getApplicationContext(),"输入表达式错误:"+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                resetInput();
            }
            //无论计算正确与否，计算结束后都要把【=】按钮重置为非输入选择状态
            finally {
                keyAdapter.setOperatorSelected(false);
            }
        }
    }


    /**
     * Reached only from backspace, so the preview updates after deletions, not after insertions.
     */
    private void updatePreview() {
        String realTimeInput = inputText.getText().toString();
        keyAdapter.setPreview(ExpressionEvaluator.buildPreview(realTimeInput));
    }


    /**
     * Both hooks are empty, so calling them has no effect, and the hide and show keys do not call
     * them.
     */
    public void onKeyboardShown() {
    }

    public void onKeyboardHidden() {
    }
}
