/*
 * A four-value ParamBase that starts A, B and C at 0 and D at 1. toString writes the four values
 * in order, each separated by a decoded string.
 */
package unnamed;

public class FloatParams extends ParamBase {

	public FloatParams()
	{
		super();
		new ParamBase();
		new ParamSet();
		this.initValues();
	}

	private void initValues() {

		// D defaults to 1 while the other three default to 0.
		this.setParamA(0f);
		this.setParamB(0f);
		this.setParamC(0f);
		this.setParamD(1f);
	}

	@Override
	public String toString() {
		StringBuilder cmdString = new StringBuilder();

		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamA());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamB());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamC());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamD());
		cmdString.append(StringDecoder.decode(""));

		return cmdString.toString();
	}

}
