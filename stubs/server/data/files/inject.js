/* script the backend has the app inject into its web pages */
document.documentElement.setAttribute("data-app", "obdara");
