package unnamed;

import com.alibaba.fastjson.serializer.PropertyFilter;

/**
 * 上报数据对象转 JSON 时只保留数据类（到 ReportBean 为止）里声明的字段。
 */
public class ReportPropertyFilter implements PropertyFilter {

    private final Class<?> beanClass;

    public ReportPropertyFilter(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    @Override
    public boolean apply(Object object, String name, Object value) {
        for (Class<?> c = beanClass; c != null && c != ReportBean.class && c != Object.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredField(name);
                return true;
            } catch (NoSuchFieldException ignored) {
                // 看父类
            }
        }
        return false;
    }
}
