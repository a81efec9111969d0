/*
 * Checks the language's rules by running small programs and comparing what they print, followed by
 * their error message. result tells an error apart by the editor's selection, which a failing run
 * leaves on the failing line.
 */
package env;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules the language's jobs rest on: operators, scopes, calls and returns, type errors. */
public class LanguageRulesTest extends NylonTestBase {
	/** What a program printed, then its error message, if any. */
	private String result(String code) throws Exception {
		out.reset();
		// Clears any selection left by an earlier error, so only this run's error is reported.
		NylonEnv.editor.select(0, 0);
		run(code);
		String selected = NylonEnv.editor.getSelectedText();
		return out.toString() + (selected == null || selected.isEmpty() ? "" : "error: " + message());
	}

	@Test
	public void operatorsFollowPrecedenceAndShortCircuit() throws Exception {
		// 2 + 12 - (3 % 2) is 13, as / and % bind tighter and 10 / 3 is 3; nope is never defined,
		// so its calls would fail if they were evaluated.
		assertEquals("13\n3\ntrue\ntrue\nfalse\nfalse\ntrue\n",
				result("debug(2 + 3 * 4 - 10 / 3 % 2); debug(-(2 - 5)); debug(7 / 2 == 3 && 1 != 2);\n"
						+ "debug(3 <= 3 || nope()); debug(false && nope()); debug(2 > 3); debug(!(1 >= 2));"));
		assertEquals("error: Division by zero", result("int z = 0;\ndebug(1 % z);"));
	}

	@Test
	public void blocksAndFunctionsHaveTheirOwnScopes() throws Exception {
		// An inner declaration shadows x, an assignment in a block changes the outer x, a function
		// writes the global x, and y ends with its block.
		assertEquals("6\n1\n2\n10\n10\nerror: Undeclared variable: y",
				result("int x = 1; { int x = 5; x = 6; debug(x); } debug(x); { x = 2; int y = 3; } debug(x);\n"
						+ "int g() { x = 10; return x; } debug(g()); debug(x);\ndebug(y);"));
		// f sees the globals, not its caller's block, so z is undeclared there.
		assertEquals("error: Undeclared variable: z", result("void f() { debug(z); }\n{ int z = 1; f(); }"));
	}

	@Test
	public void callsFindTheProgramsFunctionsFirstAndCheckArgumentsAndReturns() throws Exception {
		// The program's own canvas is called instead of the built-in one.
		assertEquals("mine\n2\n", result("int f(int a) { return a + 1; } void canvas() { debug(\"mine\"); }\n"
				+ "canvas(); debug(f(1));"));
		assertEquals("error: Type mismatch: return value of f must be int", result("int f() { return true; } f();"));
		assertEquals("error: Wrong number of arguments in call to f", result("int f(int a) { return a; } f(1, 2);"));
		assertEquals("error: Type mismatch: argument a of f must be int", result("int f(int a) { return a; } f(true);"));
	}

	@Test
	public void valuesOfTheWrongTypeAreErrors() throws Exception {
		assertEquals("error: Type mismatch: x must be int", result("int x = true;"));
		assertEquals("error: Type mismatch: s must be seq", result("seq s = [1:1]; s = 3;"));
		assertEquals("error: Condition must be boolean", result("if (3) { }"));
		assertEquals("error: Operator \"+\" needs int values", result("debug(1 + true);"));
		assertEquals("error: Cannot compare 1 with true", result("boolean b = 1 == true;"));
		assertEquals("error: type mismatch in seqRun.", result("seqRun(true);"));
	}
}
