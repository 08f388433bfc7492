/*
 * Maps page-name keys to BaseUrlJumper subclasses and turns a scheme URL into a jump. It parses
 * the URL, looks up the class registered under the model's unique page name, creates it by
 * reflection and calls executeAction. Keys must be registered before a URL arrives. An unknown
 * name or a parse failure does nothing.
 */
package com.dalverix.android.common.jumper;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;

import java.util.HashMap;

public class PushJumpPageReader {

    private final HashMap<String, Class<? extends BaseUrlJumper>> allJumpPages = new HashMap<>();
    private static PushJumpPageReader mInstance;

    public static synchronized PushJumpPageReader getInstance() {
        if (mInstance == null) {
            mInstance = new PushJumpPageReader();
        }
        return mInstance;
    }

    /**
     * A repeated key replaces the earlier class, as HashMap.put does.
     */
    public void registerJumpPage(String key, Class<? extends BaseUrlJumper> value) {
        allJumpPages.put(key, value);
    }


    /**
     * Public entry point; delegates to setJumpPage, which returns silently for empty input or
     * input without the scheme prefix.
     */
    public void setJumpPageAimSchemaStr(String urlData) {
        setJumpPage(urlData);
    }

    private void setJumpPage(String urlData) {
        URLInfoModel urlInfoModel = PushURLDataParser.getInstance().parserURLData(urlData);
        if (urlInfoModel == null) {
            return;
        }
        generateCurrentPage(urlInfoModel);
    }


    /**
     * 根据对应的路径参数，获取对应class页面并实例化。
     *
     * @param urlInfoModel
     */
    private void generateCurrentPage(URLInfoModel urlInfoModel) {
        BaseUrlJumper obj = null;
        String pageName;

        try {
            pageName = urlInfoModel.getUniqueJumpPageName();
            Class<?> clazz = allJumpPages.get(pageName);

            if (clazz != null) {
                // Each URL gets a new jumper instance, so the class needs an accessible
                // no-argument constructor; failures while creating it or inside executeAction are
                // caught and only printed.
                obj = (BaseUrlJumper) clazz.newInstance();
                if (obj != null) {
                    obj.executeAction(urlInfoModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
