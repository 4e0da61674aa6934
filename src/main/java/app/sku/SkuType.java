package app.sku;

public enum SkuType
{
    None,
    Subscription,
    OneTime,
    Unknown
}
