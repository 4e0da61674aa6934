package billing;

/** The subscriptions the premium screen sells. */
public enum SubscriptionType
{
    SubMonthly,
    SubYearly,
    SubYearlyPersonal
}
