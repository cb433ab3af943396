/*
 * Base for API provider classes: it holds the base URL and ApiService, and at construction it
 * requires a RequestAction annotation on the subclass, on one of its direct interfaces, or
 * somewhere up its superclass chain. Request paths join that action path with the calling API
 * method's RequestMethod value, which is found by reading the call stack, so subclass API methods
 * must call getActionPath or getActionPathByParams directly. Static helpers build OkHttp request
 * bodies, and the build, buildList and buildCustom methods map a RequestBuilder's Observable
 * through ResponseResultFunc or CustomResultFunc to typed results.
 */
package com.privobex.fawjf.sdk.test;

import android.os.Looper;

import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.TypeFactory;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.service.api.annotations.RequestAction;
import com.zendador.cloud.platform.sdk.service.api.annotations.RequestMethod;
import com.zendador.cloud.platform.sdk.service.api.callback.CallClazzProxy;
import com.zendador.cloud.platform.sdk.service.api.func.CustomResultFunc;
import com.zendador.cloud.platform.sdk.service.api.func.ResponseResultFunc;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class TestBaeAPI {

    /**
     * One Gson for all instances, fetched from GsonConvertFactory on first use by gson().
     */
    private static volatile Gson gson = null;
    protected final String baseUrl;
    protected final ApiService service;
    /**
     * Set once by initRequestAction in the constructor; getActionPath reads its value() as the
     * leading path.
     */
    private RequestAction action;

    public TestBaeAPI(String hostName, ApiService service) {
        this.baseUrl = hostName;
        this.service = service;
        // Uses getClass(), so the runtime subclass's annotation is resolved, and a subclass with
        // no RequestAction anywhere in its chain cannot be constructed.
        this.initRequestAction();
    }

    protected static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * True only when called on the Android main thread.
     */
    protected static boolean checkMain() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    protected static RequestBody createJson(Object obj) {
        return createJson(gson().toJson(obj));
    }

    protected static RequestBody createJson(String json) {
        checkNotNull(json, "json not null!");
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * OkHttp's String overload sends the string itself as the body content, not the contents of a
     * file with that name.
     */
    protected static RequestBody createFile(String file) {
        checkNotNull(file, "name not null!");
        return RequestBody.create(
                MediaType.parse("multipart/form-data; charset=utf-8"), file);
    }

    protected static RequestBody createFile(File file) {
        checkNotNull(file, "file not null!");
        return RequestBody.create(
                MediaType.parse("multipart/form-data; charset=utf-8"), file);
    }

    protected static RequestBody createImage(File file) {
        checkNotNull(file, "file not null!");
        return RequestBody.create(
                MediaType.parse("image/jpg; charset=utf-8"), file);
    }

    /**
     * Lazy with no lock; concurrent first calls may each fetch from the factory, and later calls
     * reuse the stored instance.
     */
    protected static Gson gson() {
        if (gson == null) {
            gson = GsonConvertFactory.getInstance().gson();
        }
        return gson;
    }

    private void initRequestAction() {
        RequestAction action = gainRequestAction();
        if (action == null)
            throw new RuntimeException("The ApiProvider must's use the annotation by RequestAction!");
        this.action = action;
    }

    private RequestAction gainRequestAction() {
        return gainRequestAction(getClass());
    }

    /**
     * Lookup order: the class itself, then its direct interfaces, then the same up the superclass
     * chain. It throws once there is no superclass left.
     */
    private RequestAction gainRequestAction(Class<?> clazz) {
        RequestAction requestAction = clazz.getAnnotation(RequestAction.class);
        if (requestAction != null) return requestAction;
        Class<?>[] interfaces = clazz.getInterfaces();
        // Only the direct interfaces of each class in the chain are checked, not interfaces they
        // extend. Example: an unannotated subclass of TestBaseApiAction is searched, then
        // TestBaseApiAction, then TestBaeAPI, then Object, and the exception then names Object.
        if (interfaces != null && interfaces.length > 0) {
            for (Class<?> interfac : interfaces) {
                requestAction = interfac.getAnnotation(RequestAction.class);
                if (requestAction != null) return requestAction;
            }
            Class<?> superclass = clazz.getSuperclass();
            if (superclass != null) return gainRequestAction(superclass);
            throw new NullPointerException(String.format("The class[%s] must's use the annotation by RequestAction!", clazz.getName()));
        } else {
            Class<?> superclass = clazz.getSuperclass();
            if (superclass == null) {
                throw new NullPointerException(String.format("The class[%s] must's use the annotation by RequestAction!", clazz.getName()));
            }
            return gainRequestAction(superclass);

        }
    }

    protected String gainRequestMethod() {
        // Frame 0 is this method and frame 1 is getActionPath or getActionPathByParams, so frame 2
        // is the API method. Call this only through those two methods. The API method is the public
        // method of that name, whatever its parameters; any other caller leads to the empty-string
        // return.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        try {
            Method method = null;
            // If several public methods share the caller's name, the last one seen wins, and
            // getMethods returns them in no set order.
            for (Method candidate : getClass().getMethods()) {
                if (candidate.getName().equals(stackTrace[2].getMethodName())) method = candidate;
            }
            if (method == null) throw new NoSuchMethodException(stackTrace[2].getMethodName());
            // An annotation on the implementing method wins; otherwise a matching interface
            // declaration's annotation is used; otherwise the Java method name. An annotation
            // present with an empty value also falls back to the method name without consulting
            // interfaces.
            RequestMethod requestMethod = method.getAnnotation(RequestMethod.class);
            if (requestMethod == null) {
                String methodName = gainRequestMethodName(getClass(), method);
                if (!Check.isEmpty(methodName)) return methodName;
            }
            if (requestMethod != null && !Check.isEmpty(requestMethod.value()))
                return requestMethod.value();
            else
                return method.getName();
        } catch (NoSuchMethodException e) {
            // The "" returned below leaves getActionPath with only the action segments.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks the direct interfaces of clazz and then its superclass chain, matching on name and
     * exact parameter types, and returns the first annotated match's value, which may be empty. It
     * returns null when nothing matches.
     */
    protected String gainRequestMethodName(Class<?> clazz, Method curMethod) {
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            for (Class<?> inter : interfaces) {
                Method[] methods = inter.getMethods();
                for (Method method : methods) {
                    if (method.getName().equals(curMethod.getName())
                            && Arrays.equals(method.getParameterTypes(), curMethod.getParameterTypes())) {
                        RequestMethod requestMethod = method.getAnnotation(RequestMethod.class);
                        if (requestMethod != null) return requestMethod.value();
                    }
                }
            }
            Class<?> superclass = clazz.getSuperclass();
            if (superclass == null) {
                return null;
            }
            return gainRequestMethodName(superclass, curMethod);
        } else {
            Class<?> superclass = clazz.getSuperclass();
            return superclass != null ? gainRequestMethodName(superclass, curMethod) : null;
        }
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final ApiService getApiService() {
        return service;
    }

    protected final String getActionPath() {
        // Must be called directly from the API method, because gainRequestMethod reads a fixed
        // stack depth.
        return getActionPath(gainRequestMethod());
    }

    protected final String getActionPathByParams(String... params) {
        return getActionPath(gainRequestMethod(), params);
    }

    /**
     * Both paths are split on '/', empty segments are dropped and the rest are joined with single
     * slashes, with no leading slash. Example: action "/api/user/" and method "detail/{id}" with
     * "42" give "detail/42" and then "api/user/detail/42".
     */
    protected final String getActionPath(String method, String... params) {
        String methodName = canonicalizeForPath(method, params);
        StringBuilder builder = new StringBuilder();
        String[] actionList = action.value().split("/");
        String[] methodList = methodName.split("/");
        List<String> restLists = new ArrayList<>();
        for (String actionS : actionList) {
            if (!"".equals(actionS))
                restLists.add(actionS);
        }
        for (String methodS : methodList) {
            if (!"".equals(methodS))
                restLists.add(methodS);
        }
        for (int i = 0; i < restLists.size(); i++) {
            builder.append(restLists.get(i));
            if (i < restLists.size() - 1)
                builder.append("/");
        }
        return builder.toString();
    }

    /**
     * Each param fills the next {...} placeholder in order, and unfilled placeholders are removed.
     * Example: "a/{x}/{y}" with "1" gives "a/1/". A param's '$' and '\' are taken literally.
     */
    private static String canonicalizeForPath(String path, String... fullUrl) {
        if (fullUrl != null && fullUrl.length > 0) {
            for (String url : fullUrl) {
                // Each pass replaces only the first remaining placeholder; params beyond the last
                // placeholder have no effect.
                path = path.replaceFirst("\\{[^}]*\\}", Matcher.quoteReplacement(url));
            }
        }
        return path.replaceAll("\\{[^}]*\\}", "");
    }

    protected final <T> Observable<ResponseResult<T>> build(RequestBuilder requestBuilder, Class<T> clazz) {
        return build(requestBuilder, new CallClazzProxy<ResponseResult<T>, T>(clazz) {
        });
    }

    protected final <T> Observable<ResponseResult<T>> build(RequestBuilder requestBuilder, Type type) {
        return build(requestBuilder, new CallClazzProxy<ResponseResult<T>, T>(type) {
        });
    }

    /**
     * Every build variant ends here; ResponseResultFunc converts each emitted response to a
     * ResponseResult for proxy.getType().
     */
    protected final <T> Observable<ResponseResult<T>> build(RequestBuilder requestBuilder, CallClazzProxy<? extends ResponseResult<T>, T> proxy) {
        return requestBuilder
                .build()
                .map(new ResponseResultFunc<T>(proxy.getType()));
    }

    protected final <T> Observable<ResponseResult<List<T>>> buildList(RequestBuilder requestBuilder, Class<T> clazz) {
        // TypeFactory.$List turns clazz into a list Type before delegating.
        return buildList(requestBuilder, TypeFactory.$List(clazz));
    }

    protected final <T> Observable<ResponseResult<List<T>>> buildList(RequestBuilder requestBuilder, Type type) {
        // Delegates to build with a proxy typed for List<T>, so the mapping is the same as for
        // single results.
        return build(requestBuilder, new CallClazzProxy<ResponseResult<List<T>>, List<T>>(type) {
        });
    }

    protected final <T> Observable<ResponseResult<List<T>>> buildList(RequestBuilder requestBuilder, CallClazzProxy<? extends ResponseResult<List<T>>, List<T>> proxy) {
        return requestBuilder
                .build()
                .map(new ResponseResultFunc<List<T>>(proxy.getType()));
    }

    protected final <T> Observable<T> buildCustom(RequestBuilder requestBuilder, Class<T> clazz) {
        return buildCustom(requestBuilder, TypeFactory.$Type(clazz));
    }

    protected final <T> Observable<T> buildCustom(RequestBuilder requestBuilder, Type type) {
        // CustomResultFunc maps the response straight to T, with no ResponseResult wrapper.
        return requestBuilder
                .build()
                .map(new CustomResultFunc<T>(type));
    }
}
