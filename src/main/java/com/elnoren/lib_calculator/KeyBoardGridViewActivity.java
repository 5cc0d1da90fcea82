/*
 * Drives a calculator keypad in a GridView above a disabled text field that holds the expression.
 * Each tapped cell yields an integer key code from KeyAdapter. Special codes clear, delete, hide,
 * evaluate or confirm, and any other code becomes a character that is inserted only after
 * ExpressionEvaluator's checks. The field text is the only model, and every step reads it back.
 * resetInput restores "0" on clear or on an evaluation error, so the field never stays empty.
 */
package com.elnoren.lib_calculator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.calculator.core.ExpressionEvaluator;
import lib.calculator.core.KeyAdapter;

@Deprecated
@NBSInstrumented
public class KeyBoardGridViewActivity extends AppCompatActivity {

    /**
     * Disabled in onCreate, so its text changes only through the keypad handlers below.
     */
    private EditText inputText;
    private GridView keyGrid;
    /**
     * Maps each grid position to a key code and holds the operator-selected flag and the live
     * preview.
     */
    private KeyAdapter keyAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KeyBoardGridViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_cal_activity_keyboard);
        keyGrid = findViewById(R.id.keyBoardView);
        inputText = findViewById(R.id.editText);
        keyAdapter = new KeyAdapter(this);
        keyGrid.setAdapter(keyAdapter);
        inputText.setEnabled(false);
        // resetInput runs last, so the field starts out holding "0" once the views and the adapter
        // exist.
        setupListeners();
        resetInput();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setupListeners() {
        // Brings back the field and the grid after key -3 has hidden them, keeping the field
        // disabled.
        findViewById(R.id.showKeyBoard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                inputText.setVisibility(View.VISIBLE);
                inputText.setEnabled(false);
                keyGrid.setVisibility(View.VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        keyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                // A long press on key -5 wipes the expression back to "0". Returning true consumes
                // every long press, so no item click follows it.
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
                int start = findCursorPosition();
                int code = (Integer) keyAdapter.getItem(position);
                switch (code) {
                    case -5:
                        // Deletes the character before the cursor. If it was the only one,
                        // resetInput puts "0" back instead of leaving the field empty; otherwise
                        // the preview is rebuilt, e.g. "12+3" becomes "12+".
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
                        // The cell's current label decides the action for this code: "确定" only
                        // toasts the current text, and any other label evaluates it.
                        if (sureTv.getText().equals("确定")) {
                            Toast.makeText(getApplicationContext(), "当前计算结果为:" + inputText.getText().toString(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            evaluateInput();
                        }
                        break;
                    //隐藏键盘
                    case -3:
                        inputText.setVisibility(View.GONE);
                        keyGrid.setVisibility(View.GONE);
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
                        expression = ExpressionEvaluator.normalize(getInputText());
                        //小数点和运算符的校验
                        if ((key.equalsIgnoreCase(".") && ExpressionEvaluator.hasDecimalPoint(getInputText())) ||
                                ExpressionEvaluator.isBlocked(expression, key) ||
                                (ExpressionEvaluator.isZeroExpression(getInputText()) && ExpressionEvaluator.isOperator(key))) {
                            // A rejected key leaves the text untouched: a second decimal point, a
                            // pair that isBlocked refuses, or an operator typed onto a zero
                            // expression.
                            break;
                        }
                        //如果刚计算完成，输入了运算符号，或者在尾数输入了运算符号，需要把计算表达式的结果截取掉
                        else if (ExpressionEvaluator.isOperatorKey(key) && ExpressionEvaluator.endsWithOperator(getInputText())) {
                            // Rebuilds the text from the zero prefix, then lets removeLastChar and
                            // the key follow at the end of the text.
                            editable.clear();
                            editable.insert(findCursorPosition(), ExpressionEvaluator.getZeroPrefix());
                            removeLastChar(key);
                            editable.insert(findCursorPosition(), key);
                        }
                        //清空当前内容后再输入
                        else if (ExpressionEvaluator.isResultShown(getInputText())) {
                            editable.clear();
                            removeLastChar(key);
                            editable.insert(findCursorPosition(), key);
                        }
                        //当前可以输入小数点
                        else if (key.equalsIgnoreCase(".") && ExpressionEvaluator.canAddDecimal(expression)) {
                            // The zero prefix goes in before the point, ahead of the key itself.
                            editable.insert(findCursorPosition(), ExpressionEvaluator.getZeroPrefix());
                            editable.insert(findCursorPosition(), key);
                        } else {
                            removeLastChar(key);
                            editable.insert(findCursorPosition(), key);
                        }
                        break;
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Once the text is cleared its length is 0, so findCursorPosition returns 0 and the "0" lands
     * at the start.
     */
    private void resetInput() {
        inputText.getEditableText().clear();
        String key = Character.toString('0');
        inputText.getEditableText().insert(findCursorPosition(), key);
    }

    private String expression;

    //校验合法性
    private void removeLastChar(String key) {
        // Lets the new key replace the character before the cursor, but only when isRemovable
        // accepts the saved expression and the key; expression must already be set by the default
        // branch.
        if (ExpressionEvaluator.isRemovable(expression, key))
            inputText.getEditableText().delete(findCursorPosition() - 1, findCursorPosition());
    }

    private int findCursorPosition() {
        // A selection start of 0 is read as the end of the text; e.g. "12" with the cursor at 0
        // gives 2, so nothing is ever inserted at the very start.
        int cursorPos = inputText.getSelectionStart();
        if (cursorPos == 0) {
            return inputText.getText().length();
        } else {
            return cursorPos;
        }
    }

    public String getInputText() {
        return inputText.getText().toString();
    }


    /**
     * Replaces the text with the result of ExpressionEvaluator.evaluate and skips empty text. Any
     * exception shows a toast with its message and resets the field to "0".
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
     * Only backspace calls this, so the adapter's preview follows deletions but not insertions.
     */
    private void updatePreview() {
        String realTimeInput = inputText.getText().toString();
        keyAdapter.setPreview(ExpressionEvaluator.buildPreview(realTimeInput));
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KeyBoardGridViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KeyBoardGridViewActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KeyBoardGridViewActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KeyBoardGridViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KeyBoardGridViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
