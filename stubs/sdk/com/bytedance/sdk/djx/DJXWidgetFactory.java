// Stand-in for the drama SDK's widget factory; gives null while the SDK is not started.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public final class DJXWidgetFactory {
    DJXWidgetFactory() {
    }

    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DJXCatalogService catalog = DJXSdk.catalog();
        if (catalog == null) return null;
        return new DJXWidget(catalog, DJXWidget.Kind.DETAIL, params.config, null,
                catalog.find(params.dramaId), Math.max(1, params.index));
    }

    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        DJXCatalogService catalog = DJXSdk.catalog();
        return catalog == null ? null : new DJXWidget(catalog, DJXWidget.Kind.HOME, params.config, null, null, 1);
    }

    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        DJXCatalogService catalog = DJXSdk.catalog();
        return catalog == null ? null : new DJXWidget(catalog, DJXWidget.Kind.DRAW, params.detailConfig, params.listener, null, 1);
    }
}
