/*
 * Turns the server's JSON answers into ApiResult objects. parseResult reads the common result, msg
 * and totalcount fields and shows a toast for any status that is not a success. parseBrands builds
 * on it, and parseVersion reads result and msg itself. Both read the datainfo payload only when
 * result equals ResponseSuccess. A JSONException from a missing or mistyped field swaps the result
 * for a fresh one that holds only an error message, with its status left at the default. The data
 * is always set afterward, so callers get a list or an AppInfo object and not the placeholder.
 */
package com.project.app.api;

import com.project.app.base.AppApplication;
import com.project.app.model.Brand;
import com.project.app.model.InputField;
import com.project.app.model.Model;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.model.AppInfo;
import com.project.app.tools.util.JsonUtils;
import com.project.app.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Builds a brand list, with each brand's models and each model's input fields. Every brand
     * needs brandname, brandid, brandlogo and a sublist array. Model fields are optional and stay
     * null when absent.
     */
    public static ApiResult<List<Brand>> parseBrands(final AppApplication application, String response) {
        ApiResult<List<Brand>> apiResult = new ApiResult<>();

        List<Brand> brands = new ArrayList<>();
        try {
            JSONObject jsonObject = JsonUtils.parseObject(response);
            // parseResult may show a toast for a status that is not a success before any data is
            // read.
            apiResult = parseResult(application, jsonObject);
            apiResult.setData(brands);
            if (apiResult.getStatus().equals("ResponseSuccess")) {
                String dataInfo = jsonObject.getString("datainfo");
                // An empty datainfo string means there are no brands, which gives a success with
                // an empty list.
                if (dataInfo == null || dataInfo.equals(""))
                    return apiResult;
                JSONArray datainfo = jsonObject.getJSONArray("datainfo");
                for (int i = 0; i < datainfo.length(); i++) {
                    JSONObject brandObj = datainfo.getJSONObject(i);
                    String brandname = brandObj.getString("brandname");
                    String brandid = brandObj.getString("brandid");
                    String brandlogo = brandObj.getString("brandlogo");

                    Brand brand = new Brand();
                    brand.setBrandName(brandname);
                    brand.setBrandId(brandid);
                    brand.setBrandLogo(brandlogo);
                    List<Model> models = new ArrayList<>();

                    JSONArray list = brandObj.getJSONArray("sublist");
                    for (int j = 0; j < list.length(); j++) {
                        Model model = new Model();
                        JSONObject modelObj = (JSONObject) list.get(j);
                        String modelJson = modelObj.toString();
                        String modelname = null;
                        String systemtype = null;
                        String modelid = null;
                        String modellogo = null;
                        // Optional fields are read only when their name occurs in the entry's
                        // serialized JSON text; otherwise they stay null.
                        if (modelJson.contains("modelname")) {
                            modelname = modelObj.getString("modelname");
                        }
                        if (modelJson.contains("insplit")) {
                            modelObj.getString("insplit");
                        }
                        if (modelJson.contains("systemtype")) {
                            systemtype = modelObj.getString("systemtype");
                        }
                        if (modelJson.contains("modelid")) {
                            modelid = modelObj.getString("modelid");
                        }
                        if (modelJson.contains("modellogo")) {
                            modellogo = modelObj.getString("modellogo");
                        }
                        model.setModelName(modelname);
                        model.setModelLogo(modellogo);
                        model.setSystemType(systemtype);
                        // Each model takes the id of its enclosing brand and has no brand field of
                        // its own.
                        model.setBrandId(brandid);
                        model.setModelId(modelid);
                        // The model is added to the list before its input fields are parsed;
                        // setInputFields below updates the same object already in the list.
                        models.add(model);

                        List<InputField> inputFields = new ArrayList<>();

                        if (modelJson.contains("inputmode")) {
                            JSONArray inputmode = modelObj.getJSONArray("inputmode");
                            String type = null;
                            String placeholder = null;
                            String findinfo = null;
                            String regular = null;
                            String maxlength = null;
                            // Every inputmode entry needs all five keys. A missing key throws and
                            // ends the whole parse.
                            for (int k = 0; k < inputmode.length(); k++) {
                                JSONObject inputObj = (JSONObject) inputmode.get(k);
                                type = inputObj.getString("type");
                                placeholder = inputObj.getString("placeholder");
                                findinfo = inputObj.getString("findinfo");
                                regular = inputObj.getString("regular");
                                maxlength = inputObj.getString("maxlength");
                                InputField inputField = new InputField();
                                inputField.setType(type);
                                inputField.setPlaceholder(placeholder);
                                inputField.setFindInfo(findinfo);
                                inputField.setRegular(regular);
                                inputField.setMaxLength(maxlength);
                                inputFields.add(inputField);

                            }

                        }
                        // A model without inputmode gets an empty list here, never null.
                        model.setInputFields(inputFields);

                    }
                    brand.setModels(models);
                    brands.add(brand);
                }


            }
        } catch (JSONException e) {
            // An answer missing a field is no success; the result keeps the error message.
            apiResult = new ApiResult<>();
            apiResult.setMessage(ErrorMessages.getErrorMessage(application, 0, e));
        }
        // If the parse stopped partway, this list still holds the brands completed before the
        // failure.
        apiResult.setData(brands);
        return apiResult;
    }

    /**
     * Reads result, msg and totalcount, all of them required. Unless result is ResponseSuccess, it
     * shows a toast: a fixed login text for SessionErr, or the server's msg for any other status.
     */
    private static <T> ApiResult<T> parseResult(final AppApplication application, JSONObject jsonObject) throws JSONException {
        ApiResult<T> apiResult = new ApiResult<>();
        String result = jsonObject.getString("result");//结果码
        String msg = jsonObject.getString("msg");//提示信息
        String totalcount = jsonObject.getString("totalcount");//总条数
        apiResult.setStatus(result);
        apiResult.setMessage(msg);
        apiResult.setTotalCount(totalcount);
        if (!result.equals("ResponseSuccess")) {
            if (result.equals("SessionErr")) {
                ToastUtils.showToast(application, "未登录或登录失效");
            } else {
                ToastUtils.showToast(application, msg);
            }
        }
        return apiResult;
    }

    /**
     * Reads the version answer without parseResult, so it shows no toast and does not require
     * totalcount. For a result other than success, status and message keep their defaults and an
     * empty AppInfo is returned.
     */
    public static ApiResult<AppInfo> parseVersion(AppApplication application, String response) {
        ApiResult<AppInfo> apiResult = new ApiResult<AppInfo>();
        AppInfo appInfo = new AppInfo();
        // Parsed outside the try, so the JSONException handler covers only the field lookups
        // below.
        JSONObject jsonObject = JsonUtils.parseObject(response);
        try {
            String result = jsonObject.getString("result");
            if (result.equals("ResponseSuccess")) {
                apiResult.setStatus(result);
                apiResult.setMessage(jsonObject.getString("msg"));
                // datainfo must be an object here, and all six fields must be present.
                JSONObject dataInfo = jsonObject.getJSONObject("datainfo");
                appInfo.setNewVersion(dataInfo.getString("currentversion"));
                appInfo.setBuildVersion(dataInfo.getString("buildversion"));
                appInfo.setUpdateFlag(dataInfo.getString("updateflag"));
                appInfo.setUpdateMessage(dataInfo.getString("updateinfo"));
                appInfo.setUpdateUrl(dataInfo.getString("updateurl"));
                appInfo.setUpdateTime(dataInfo.getString("updatetime"));

            }
        } catch (JSONException e) {
            // An answer missing a field is no success; the result keeps the error message.
            apiResult = new ApiResult<AppInfo>();
            apiResult.setMessage(ErrorMessages.getErrorMessage(application, 0, e));
        }
        apiResult.setData(appInfo);
        return apiResult;
    }
}
