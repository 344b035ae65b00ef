<%@ page contentType="text/html; charset=UTF-8" import="com.quaronor.core.mvc.ui.HttpPageHelper" %>
<%@ taglib uri="http://quaronor.com/tags" prefix="q" %>
<%@ include file="messages.jspf" %>
<html>
<head><%= HttpPageHelper.generateBaseRef(request) %><title>Order</title></head>
<body>
<h1>Order</h1>
<%= show(msgs, null) %>
<form method="post" action="ui/OrderAction">
  <%= show(msgs, "CustomerName") %>
  <label>Name <q:textbox id="CustomerName" size="30" maxLength="60"/></label><br/>
  <%= show(msgs, "Quantity") %>
  <label>Quantity <q:textbox id="Quantity" size="5"/></label><br/>
  <input type="submit" value="Order"/>
</form>
<p><a href="upload.jsp">Upload a file</a> | <a href="ui/SecureAction">Signed-in page</a></p>
</body>
</html>
