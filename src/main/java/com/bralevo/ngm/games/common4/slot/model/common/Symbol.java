/*
 * Describes one reel symbol: its ids, group and sort order, the image slices used to draw it, and
 * an optional scene layer it renders into. The constructor resolves slices from Resources at once:
 * the base slice first, then either one blurred variant or a numbered run of them. getSlice clamps
 * any index into that list, so callers may ask for a higher blurred index than exists. The layer
 * is looked up by id in the owner's scene and looked up again whenever the cached panel has left
 * the stage.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.CanvasPanel;

import java.util.ArrayList;
import java.util.List;

public class Symbol {

    public static final String BLURRED_STATE_KEY = "blurred";

    protected int id;
    protected int payoutId;
    protected String sysName;
    protected String group;
    protected String sliceId;
    protected int order;

    private List<Slice> slices = new ArrayList<>();

    /**
     * Boxed flags stay null until their setters are called.
     */
    protected Boolean animated;
    protected Boolean framed;

    private String layerId;
    private CanvasPanel layer;

    public Symbol(int id, int payoutId, String sysName, String group, String sliceId, int order, String layerId) {
        this.id = id;
        this.payoutId = payoutId;
        this.sysName = sysName;
        this.group = group;
        this.sliceId = sliceId;
        this.order = order;
        this.layerId = layerId;
        initSlices();
    }

    public Symbol(int id, int payoutId, String sysName, String group, String sliceId, int order) {
        this(id, payoutId, sysName, group, sliceId, order, null);
    }

    /**
     * Rebuilds the list from scratch, so index 0 is the base slice and any blurred variants follow
     * it in order.
     */
    protected void initSlices() {
        slices.clear();

        slices.add(Resources.slice(sliceId));

        // Add some blurred pictures
        String blurredId = Resources.stateId(sliceId, BLURRED_STATE_KEY);
        Slice blurredSlice = Resources.slice(blurredId);
        // One plain blurred state takes precedence; numbered variants are searched only when it is
        // absent.
        if (blurredSlice != null) {
            slices.add(blurredSlice);
            return;
        }

        // Probes the blurred id's states "1", "2", ... and stops at the first missing one, so a
        // gap ends the run and later numbers are ignored.
        for (int i=1; true; i++) {
            Slice subSlice = Resources.slice(Resources.stateId(blurredId, String.valueOf(i)));
            if (subSlice == null) {
                break;
            }
            slices.add(subSlice);
        }
    }

    public int getId() {
        return id;
    }

    public Integer getPayoutId() {
        return payoutId;
    }

    public String getSysName() {
        return sysName;
    }

    public String getGroup() {
        return group;
    }

    public String getSliceId() {
        return sliceId;
    }

    public int getOrder() {
        return order;
    }

    public Boolean isAnimated() {
        return animated;
    }

    public void setAnimated(Boolean animated) {
        this.animated = animated;
    }

    public Boolean isFramed() {
        return framed;
    }

    public void setFramed(Boolean framed) {
        this.framed = framed;
    }

    public Slice getSlice() {
        return getSlice(0);
    }

    /**
     * Out-of-range indexes are clamped rather than rejected: with three slices, -2 yields slice 0
     * and 7 yields slice 2; an empty list yields null.
     */
    public Slice getSlice(int index) {
        if (slices.isEmpty())
            return null;
        List<Slice> sl = slices;
        if (index < 0) {
            index = 0;
        } else if (index >= sl.size()) {
            index = sl.size() - 1;
        }
        return sl.get(index);
    }

    public List<Slice> getSlices() {
        return slices;
    }

    public String getLayerId() {
        return layerId;
    }

    /**
     * Returns null when no layer id was given; otherwise reuses the cached panel while it is on
     * stage and resolves it again once it is not.
     */
    public CanvasPanel getLayer(Widget owner) {
        if (layerId == null) {
            return null;
        } else if (layer == null || !layer.isOnStage()){
            layer = createLayer(owner, layerId);
        }
        return layer;
    }

    /**
     * Writes the cached field as a side effect; if the owner has no scene, the previous cached
     * value is returned unchanged. The node found under layerId must be a CanvasPanel, or the cast
     * fails.
     */
    protected CanvasPanel createLayer(Widget owner, String layerId) {
        Scene scene = owner.getScene();
        if (scene != null) {
            layer = (CanvasPanel) scene.lookup(layerId);
        }
        return layer;
    }

    @Override
    public String toString() {
        return "[id: " + id +
                ", payoutId: " + payoutId +
                ", sysName: '" + sysName + '\'' +
                ", group: '" + group + '\'' +
                ", slice: '" + sliceId + '\'' +
                " ]";
    }
}
