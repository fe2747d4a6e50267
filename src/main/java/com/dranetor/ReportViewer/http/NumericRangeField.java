package com.dranetor.ReportViewer.http;

/**
 * This class implements a numeric text entry field with an optional range.
 */
class NumericRangeField
    extends TextEntry
    implements PromptValue
{
    
    // Instance Data.
    protected boolean hasRange;
    protected double maxValue;
    protected double minValue;
    
    
    // Public Methods.

    /**
     * Construct a new numeric field.
     */
    public NumericRangeField(ParameterValue rangeValue) {
        super(false, null, null);
        
        // If the range is available, convert it.
        hasRange = rangeValue != null;
        if (hasRange) {
            try {
                // maxValue holds the from limit and minValue the to limit; isInRange relies on
                // this order.
                maxValue = Double.valueOf(rangeValue.getFromFormatted())
                           .doubleValue();
                minValue = Double.valueOf(rangeValue.getToFormatted())
                           .doubleValue();
            } catch (NumberFormatException e) {
                // An unparsable limit drops the range entirely, so any number is then accepted.
                hasRange = false;
            }
        }
    }
        
        
    /**
     * A value is in the range if it has a valid numeric format and is between 
     * the lower (from) and the upper (to) limits, if any.
     */
    protected boolean isInRange(String value) {
        double numericValue = 0.0;
        try {
            numericValue = Double.valueOf(value).doubleValue();
        } catch (NumberFormatException e) {
            return false;
        }
        
        // Both ends are inclusive. With from 1 and to 10, "1" and "10" pass and "10.5" does not;
        // non-numeric text never passes.
        return !hasRange || numericValue >= maxValue && numericValue <= minValue;
    }
    
        
    /**
     * Return the current string value or <code>null</code> if it is not a 
     * valid value.
     */
    public String getValue() {
        String contents = inputField.getText();
        return isInRange(contents) ? contents : null;
    }

}
