/*
 * Lays out the visible elements of a FormFieldGroup as rows of a three-column TableLayout whose
 * middle column stretches and shrinks. Each element takes a branch by type. Buttons span a whole
 * row. ViewFactory elements get an optional form view, a preview, and a help button when they
 * provide a non-null value. Other elements with a non-null value get their own view plus a help
 * button, and everything else spans all three columns.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

import unnamed.HelpButtonFactory;
import unnamed.ValueProvider;
import unnamed.ViewFactory;

final class FormFieldGroupView extends TableLayout {
    private FormFieldGroup group;

    public FormFieldGroupView(FormFieldGroup g, Context c) {
        super(c);
        
        this.group = g;
        
        this.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Only column 1 stretches and shrinks, so the first and last columns keep their natural
        // widths.
        this.setColumnShrinkable(1, true);
        this.setColumnStretchable(1, true);
        
        // Adds each visible child element to the group layout.
        for (FormElement fe : (List<FormElement>) g.getElements()) {
            if (!fe.isVisible()) {
                continue;
            }

            if (fe instanceof FormButton) {
                FormButton fb = (FormButton) fe;
                
                TableRow row = new TableRow(c);
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                
                // A span of 3 makes the button as wide as the whole table.
                params.span = 3;
                row.addView(fb.createView(c), params);
                this.addView(row);
            }
            else if (fe instanceof ViewFactory) {
                ViewFactory viewFactory = (ViewFactory) fe;
                
                // The row has three columns: an optional form view, the
                // preview and an optional help button.
                int columnSpan = 2;
                
                TableRow row = new TableRow(c);
                row.setGravity(Gravity.CENTER_VERTICAL);
                
                View formView = viewFactory.createFormView(c);
                
                // When present, the form view takes the first column and the preview spans one
                // column fewer; the extra 5 pixels of right padding keep it apart from the
                // preview.
                if (formView != null) {
                    formView.setPadding(formView.getPaddingLeft(), formView.getPaddingTop(), formView.getPaddingRight() + 5, formView.getPaddingBottom());
                    
                    row.addView(formView);
                    columnSpan -= 1;
                }
                
                // The help button is added only for a ValueProvider whose value is non-null. With
                // a form view, columnSpan is 1, so the preview spans column 1 and the button takes
                // column 2; without a form view, the preview spans columns 0 and 1.
                if (viewFactory instanceof ValueProvider && ((ValueProvider) viewFactory).getValue() != null) {
                    HelpButtonFactory b = new HelpButtonFactory((ValueProvider) viewFactory);
                    View buttonView = b.createView(c);
                    
                    TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    
                    params.span = columnSpan;
                    
                    row.addView(viewFactory.createPreviewView(c), params);
                    row.addView(buttonView, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                else {
                    TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    
                    // With no help button the preview also covers the last column, so it spans 2
                    // columns with a form view and 3 without.
                    params.span = columnSpan + 1;
                    
                    row.addView(viewFactory.createPreviewView(c), params);
                }
                
                this.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            }
            else if (fe instanceof ValueProvider && ((ValueProvider) fe).getValue() != null) {
                this.addView(fe.createView(c), new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                
                params.span = 2;
                
                HelpButtonFactory b = new HelpButtonFactory((ValueProvider) fe);
                View buttonView = b.createView(c);
                
                this.addView(buttonView, params);
            }
            else {
                // Any remaining element is likewise added straight to the table and so fills a row
                // of its own.
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                
                params.span = 3;
                
                this.addView(fe.createView(c), params);
            }
        }
    }
}
