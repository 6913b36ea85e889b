package cn.com.library.base;

/**
 * Base of every model: the place where a model's data comes from, remote or local.
 */
public class BaseModel {
}
