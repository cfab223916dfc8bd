/*
 * Debug panel for typing, keeping and sending autotest requests through AutotestApi. The
 * constructor builds a text field with Run and Clear buttons, a row of Up, Down and Remove
 * buttons, and a scrollable list. It seeds the list with one JSON request per handler name the API
 * reports. The sorted, duplicate-free `requests` list is the shared state: the buttons and list
 * rows read and write it and the text field, and every change to it is followed by `updateRows` so
 * the list mirrors it. A single instance is created lazily and reused through `getInstance`.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.widget.debug;

import com.bralevo.ngm.games.common4.core.ui.debug.CheatSection;
import com.bralevo.ngm.uicore.autotest.AutotestApi;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.FontStyle;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.interaction.HoverEvent;
import com.bralevo.ngm.uicore.module.debug.DebugSection;
import com.bralevo.ngm.uicore.module.debug.ui.DebugScrollPanel;
import com.bralevo.ngm.uicore.resources.TextFormat;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.controls.input.TextField;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.parents.HBox;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.ngm.uicore.widget.parents.VBox;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Debug section for sending autotest requests through the autotest API
 */
@SuppressWarnings("UnnecessaryBoxing")
public class AutotestDebugSection extends DebugSection {

    /**
     * Template for the seeded requests; with a handler name X the placeholder is replaced to give
     * {"type":"X"}.
     */
    protected static final String DEFAULT_REQUEST_STRING = "{\"type\":\"TYPE_PLACE_HOLDER\"}";
    protected static final String TYPE_PLACE_HOLDER = "TYPE_PLACE_HOLDER";
    static protected AutotestDebugSection instance;

    /**
     * Kept sorted and without duplicates by `addRequest` and `addRequests`; the list widget is
     * rebuilt from it after each change.
     */
    protected final ArrayList<String> requests = new ArrayList<>();

    public static final TextFormat ROW_FORMAT = new TextFormat("arial")
            .setSize(16)
            .setColor(0xffffffff)
            .setStyle(FontStyle.BOLD);
    public static final TextFormat ROW_FORMAT_HOVERED = new TextFormat("arial")
            .setSize(16)
            .setColor(0xffc0c0c0)
            .setStyle(FontStyle.BOLD);

    protected RequestsListContainer requestsListContainer;
    protected TextField textField;
    protected View view;

    // Constants
    public static final String ACTION_BUTTON_COLOR = "#ccc0";
    protected static final String EMPTY_TEXT = "";

    protected VBox mainContainer = new VBox();

    /**
     * Order matters here: `createFieldRow` must create `textField` and `createRequestsContainer`
     * must create `requestsListContainer` before `addRequests` and `scrollRequests` use them.
     * `addRequests` puts the first request in the field, and `scrollRequests(-1)` then finds it at
     * index 0 and leaves it there. With no handler names the field stays empty.
     */
    protected AutotestDebugSection() {
        super();
        //width main container
        mainContainer.setFillWidth(true);
        mainContainer.setSpacing(10);
        mainContainer.setPadding(new Insets(1));
        //buttons container
        VBox buttonsContainer = new VBox();
        buttonsContainer.setPadding(new Insets(10, 0));
        buttonsContainer.setSpacing(10);
        buttonsContainer.setMinHeight(120);
        buttonsContainer.setMaxHeight(120);
        buttonsContainer.addChildren(createFieldRow());
        buttonsContainer.addChildren(createButtonsRow());
        mainContainer.addChildren(buttonsContainer);
        mainContainer.addChildren(createRequestsContainer());
        textField.setText(EMPTY_TEXT);
        addRequests(createDefaulRequestsList());
        scrollRequests(-1);
    }

    @Override
    protected Widget getMainContent() {
        return mainContainer;
    }

    /**
     * Creates the shared instance on first call and returns the same object afterwards.
     */
    public static AutotestDebugSection getInstance() {
        if (instance == null) {
            instance = new AutotestDebugSection();
        }
        return instance;
    }


    /**
     * Each call replaces the stored view with the one passed, even when the instance already
     * existed.
     */
    public static AutotestDebugSection getInstance(View view) {
        getInstance();
        instance.setView(view);
        return instance;
    }

    /**
     * Returns an empty list when the API gives no handler names, so the panel then starts with no
     * requests.
     */
    protected List<String> createDefaulRequestsList() {
        List<String> handleNames = AutotestApi.getHandlerNames();
        List<String> result = new ArrayList<>();
        if (handleNames != null) {
            for (String type : handleNames) {
                result.add(DEFAULT_REQUEST_STRING.replaceAll(TYPE_PLACE_HOLDER, type));
            }
        }
        return result;
    }

    private Widget createRequestsContainer() {
        requestsListContainer = new RequestsListContainer();
        return requestsListContainer;
    }


    protected HBox createFieldRow() {
        HBox hBox = createHBox();

        textField = createInput();
        textField.setMinHeight(60);
        textField.setMaxHeight(60);
        hBox.addChildren(
                textField,
                createActionButton("Run", getRunHandler(), 100),
                createActionButton("Clear", getClearHandler(), 100)
        );

        return hBox;
    }

    protected HBox createButtonsRow() {
        HBox hBox = createHBox();
        hBox.addChildren(
                createActionButton("Up", getPreviousHandler(), 100),
                createActionButton("Down", getNextHandler(), 100),
                createActionButton("Remove\n from list", getRemoveHandler(), 150));
        return hBox;
    }

    protected Handler<ActionEvent> getNextHandler() {
        return new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                scrollRequests(1);
            }
        };
    }

    protected Handler<ActionEvent> getPreviousHandler() {
        return new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                scrollRequests(-1);
            }
        };
    }

    /**
     * Moves the field through the sorted list by `step` and clamps at both ends. For example, with
     * [a, b, c] and "b" shown, step 1 gives "c", and step 1 again stays on "c". An empty field
     * jumps to the first entry. Text not in the list is added and stays shown. Nothing happens
     * while the list is empty.
     */
    protected void scrollRequests(int step) {
        if (!requests.isEmpty()) {
            String text = textField.getText();
            int ind = requests.indexOf(text);
            if (ind < 0) {
                if (text.isEmpty()) {
                    ind = 0;
                } else {
                    addRequest(text);
                    ind = requests.indexOf(text);
                }
            } else {
                int next = ind + step;
                if (next < requests.size() && next >= 0) {
                    ind = next;
                }
            }
            textField.setText(requests.get(ind));
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    protected Handler<ActionEvent> getClearHandler() {
        return new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                textField.setText(EMPTY_TEXT);
            }
        };
    }

    /**
     * Removes the shown request and shows the one that moves into its index. With [a, b, c],
     * removing "b" shows "c". Removing "c" gives index 2 against size 2, so the field is cleared.
     * Text not in the list also clears the field.
     */
    protected Handler<ActionEvent> getRemoveHandler() {
        return new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                String request = textField.getText();
                int ind = requests.indexOf(request);
                requests.remove(request);
                String newRequest;
                if (ind < 0 || ind > requests.size() - 1) {
                    newRequest = EMPTY_TEXT;
                } else {
                    newRequest = requests.get(ind);
                }
                textField.setText(newRequest);
                requestsListContainer.updateRows(requests);
            }
        };
    }

    /**
     * Empty input is ignored; otherwise the text is remembered in the list before being sent, so
     * it can be picked again later.
     */
    protected Handler<ActionEvent> getRunHandler() {
        return new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                String text = textField.getText();
                if (text == null || text.isEmpty()) {
                    return;
                }
                addRequest(text);
                sendRequest(text);
            }
        };
    }

    /**
     * The API's reply is written to the log, and any exception from the call is printed, not
     * thrown, so a bad request does not break the click handler.
     */
    private void sendRequest(String request) {
        try {
            String handle = AutotestApi.processTestRequest(request);
            Logger.error(handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are ignored; a new entry re-sorts the list in natural String order and rebuilds
     * all rows.
     */
    public void addRequest(String text) {
        if (!requests.contains(text)) {
            requests.add(text);
            Collections.sort(requests);
            requestsListContainer.updateRows(this.requests);
        }
    }

    /**
     * Sorts and rebuilds the rows once for the whole batch, then shows the first entry in the
     * field, even when no new entry was added.
     */
    public void addRequests(List<String> list) {
        for (String text : list) {
            if (!requests.contains(text)) {
                requests.add(text);
            }
        }
        Collections.sort(requests);
        requestsListContainer.updateRows(this.requests);
        if (!requests.isEmpty()) {
            textField.setText(requests.get(0));
        }
    }

    /**
     * Returns the live list itself, so changes made through it bypass the sorting and row
     * rebuilding.
     */
    public List<String> getRequests() {
        return requests;
    }

    public static HBox createHBox() {
        HBox hbox = new HBox();
        hbox.setPadding(new Insets(0, 0, 10, 0));
        hbox.setSpacing(10);
        return hbox;
    }

    public static Button createActionButton(String text, Handler<ActionEvent> handler, int width) {
        Button action = CheatSection.createButton(text, new Background(ACTION_BUTTON_COLOR));
        action.setOnAction(handler);
        action.setPrefSize(width, 22);
        return action;
    }

    @Override
    public String getTitle() {
        return "Autotest API";
    }


    /**
     * Scrollable list showing one clickable row per request; its preferred size follows the inner
     * VBox.
     */
    class RequestsListContainer extends DebugScrollPanel
    {

        /**
         * Click and hover registrations of the current rows, kept so `updateRows` can detach them
         * before the rows are dropped.
         */
        List<HandlerRegistration> registrations = new ArrayList<>();
        private final VBox container = new VBox();

        RequestsListContainer() {
            container.setFillWidth(true);
            setContent(container);
            container.getRenderer().setCacheBranch();
            AnchorLayout.setAnchors(this, 0f);
        }

        public void init() {
            container.removeChildren();
        }

        /**
         * Lays out the inner box first so its size is current, then asks this panel for layout,
         * since the preferred size reads that size.
         */
        private void _layout() {
            container.layout();
            requestLayout();
        }

        @Override
        protected float computePrefWidth(float widthLimit) {
            return container.width();
        }

        @Override
        protected float computePrefHeight(float widthLimit) {
            return container.height();
        }

        /**
         * Requests a fresh layout on becoming visible, so rows added while hidden are measured.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);

            if (visible) {
                requestLayout();
            }
        }

        /**
         * Rebuilds from scratch: clears old rows and their handlers, then adds one row per entry
         * in list order. A null list leaves the panel empty.
         */
        public void updateRows(ArrayList<String> requests) {

            container.removeChildren();
            for (HandlerRegistration handler : registrations) {
                handler.removeHandler();
            }
            registrations.clear();

            if (requests != null) {
                for (String text : requests)
                    createRow(text);
            }
        }

        /**
         * Adds the text label and a 1-pixel divider below it, then lays out again; called once per
         * row, so a full rebuild lays out after every row.
         */
        void createRow(String text) {

            HBox hbox = new HBox();

            final Label key = new Label();
            key.setTextAlign(Pos.CENTER_LEFT);
            key.setMinWidth(200);
            key.setTextFormat(ROW_FORMAT);
            key.setNowrap(true);
            key.setText(text);
            key.setPropagative(true);
            hbox.setPropagative(true);

            // Clicking a row copies its request into the text field, where Run, Remove, Up and
            // Down act on it.
            registrations.add(hbox.setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    textField.setText(text);
                }
            }));

            // Switches to the grey format on ENTER and back to white on any other hover type.
            registrations.add(hbox.setOnHover(new Handler<HoverEvent>() {
                @Override
                public void handle(HoverEvent event) {
                    key.setTextFormat(event.getType() == HoverEvent.Type.ENTER ? ROW_FORMAT_HOVERED : ROW_FORMAT);
                }
            }));

            HBox.setMargin(key, new Insets(5));
            hbox.addChildren(key);
            container.addChildren(hbox);

            Pane delimiterLine = new Panel();
            delimiterLine.setBackground(new Background("#9999"));
            delimiterLine.setMinHeight(1);
            delimiterLine.setMaxHeight(1);
            VBox.setMargin(delimiterLine, new Insets(0));

            container.addChildren(delimiterLine);
            _layout();
        }

    }
}
